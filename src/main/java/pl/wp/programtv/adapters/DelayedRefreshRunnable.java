/*
 * Does the same full HomeGridAdapter redraw as DataSetChangedRunnable; addConfiguredAdvertCell
 * posts it 500 ms after queuing a bottom-banner advert.
 */
package pl.wp.programtv.adapters;

final class DelayedRefreshRunnable implements Runnable {
    private final HomeGridAdapter grid;

    private DelayedRefreshRunnable(HomeGridAdapter a) {
        grid = a;
    }

    public static Runnable create(HomeGridAdapter a){
        return new DelayedRefreshRunnable(a);
    }

    @Override
    public void run() {
        grid.notifyDataSetChanged();
    }
}
