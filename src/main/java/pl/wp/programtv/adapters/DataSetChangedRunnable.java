/*
 * A Runnable that redraws the whole HomeGridAdapter; addAdvertCell posts it 500 ms after queuing a
 * top-banner advert.
 */
package pl.wp.programtv.adapters;

final class DataSetChangedRunnable implements Runnable {
    private final HomeGridAdapter grid;

    private DataSetChangedRunnable(HomeGridAdapter a){
        grid = a;
    }

    public static Runnable create(HomeGridAdapter a) {
        return new DataSetChangedRunnable(a);
    }

    @Override
    public void run() {
        grid.notifyDataSetChanged();
    }
}
