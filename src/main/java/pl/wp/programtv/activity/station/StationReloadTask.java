/*
 * Runnable that calls reloadData on the given station activity each time it runs; instances are
 * obtained only through create.
 */
package pl.wp.programtv.activity.station;

final class StationReloadTask implements Runnable {

    private final ActivityStation station;

    private StationReloadTask(ActivityStation station) {
        this.station = station;
    }

    public static Runnable create(ActivityStation station) {
        return new StationReloadTask(station);
    }

    @Override
    public void run() {
        station.reloadData();
    }
}
