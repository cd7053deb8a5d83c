/*
 * Runnable that calls updateData on the given station activity each time it runs; instances are
 * obtained only through create.
 */
package pl.wp.programtv.activity.station;

final class StationUpdateTask implements Runnable {

    private final ActivityStation station;

    private StationUpdateTask(ActivityStation station) {
        this.station = station;
    }

    public static Runnable create(ActivityStation station) {
        return new StationUpdateTask(station);
    }

    @Override
    public void run() {
        station.updateData();
    }
}
