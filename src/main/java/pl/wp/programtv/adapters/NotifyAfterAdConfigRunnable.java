/*
 * Posted after a configured native advert view is stored; running it makes the grid adapter rebind
 * every row so commercial rows pick up the view.
 */
package pl.wp.programtv.adapters;

final class NotifyAfterAdConfigRunnable implements Runnable {
    private final StationGridAdapter adapter;
    
    private NotifyAfterAdConfigRunnable(StationGridAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(StationGridAdapter adapter) {
        return new NotifyAfterAdConfigRunnable(adapter);
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
