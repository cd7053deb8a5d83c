/*
 * Bridges a row's click to StationGridAdapter.onItemClick.
 */
package pl.wp.programtv.adapters;

import android.view.View;

/**
 * Forwards a click on a program row to the adapter, together with the position captured when the
 * row was bound.
 */
final class ItemClickListener implements View.OnClickListener {
    private final StationGridAdapter adapter;
    /**
     * Fixed when the listener is created; it is not re-read at click time, so it holds the
     * position the row had when it was bound.
     */
    private final int position;
    
    private ItemClickListener(StationGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(StationGridAdapter adapter, int position) {
        return new ItemClickListener(adapter, position);
    }
    
    @Override
    public void onClick(View v) {
        adapter.onItemClick(position, v);
    }
}
