/*
 * Wraps an already built View, such as an advert, and places it into an AdvertViewHolder's
 * container. It reports view type 4, and ignores both position and clicks.
 */
package pl.wp.programtv.data.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import pl.wp.programtv.adapters.StationAdvertAdapter;

public class ViewWrapperBinder implements ItemBinder {

    View view;

    public ViewWrapperBinder(View view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        StationAdvertAdapter.AdvertViewHolder vh = (StationAdvertAdapter.AdvertViewHolder) holder;
        // Clearing the container first means a recycled holder ends up showing only this view
        // rather than stacking it beside an earlier one.
        vh.container.removeAllViews();
        vh.container.addView(view);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void setPosition(int position) {

    }
}
