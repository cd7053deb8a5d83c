/*
 * A GridCell whose methods are all no-ops or constants, giving view type 3 and priority -1.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import pl.wp.programtv.adapters.HomeGridAdapter;

/**
 * The blank row closing the home grid, so the last station can scroll above the panel's edge.
 * HomeGridAdapter never binds it.
 */
public class EmptyCell implements GridCell {

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Context context, HomeGridAdapter adapter) {

    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public int getPriority() {
        // A priority of -1 ranks below the 0 that station cells return.
        return -1;
    }
}
