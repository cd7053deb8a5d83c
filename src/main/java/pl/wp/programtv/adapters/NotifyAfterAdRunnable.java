/*
 * Posted after a plain advert view is stored; running it rebinds every grid row so the commercial
 * row shows the new view.
 */
package pl.wp.programtv.adapters;

final class NotifyAfterAdRunnable implements Runnable {
    private final StationGridAdapter adapter;
    
    private NotifyAfterAdRunnable(StationGridAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(StationGridAdapter adapter) {
        return new NotifyAfterAdRunnable(adapter);
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
