/*
 * A click listener for the placeholder cell shown when a station has no programs; it forwards the
 * click to onReloadClicked, which decides whether to refetch.
 */
package pl.wp.programtv.adapters;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    private final ProgramGridAdapter adapter;

    private ReloadClickListener(ProgramGridAdapter a) {
        adapter = a;
    }

    public static View.OnClickListener create(ProgramGridAdapter a) {
        return new ReloadClickListener(a);
    }

    @Override
    public void onClick(View v) {
        adapter.onReloadClicked(v);
    }
}
