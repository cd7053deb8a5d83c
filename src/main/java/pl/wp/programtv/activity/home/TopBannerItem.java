/*
 * Wraps one prebuilt commercial view as a grid cell, and on bind moves that view into the
 * commercial container of the holder. It reports view type 1 and priority -1, and ignores item
 * ids. The holder must be a HomeGridAdapter.CommercialViewHolder, or the casts throw.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import pl.wp.programtv.adapters.HomeGridAdapter;

public class TopBannerItem implements GridCell {

    View view;

    public TopBannerItem(View view) {
        this.view = view;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Context context, HomeGridAdapter adapter) {
        if (view != null) {

            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                // Reparent only when the view lives somewhere else. Emptying the old LinearLayout
                // parent releases the view so addView does not throw; emptying this container
                // drops any view left by an earlier bind.
                if (viewParent != ((HomeGridAdapter.CommercialViewHolder) holder).commercialContainer) {
                    ((LinearLayout) viewParent).removeAllViews();
                    ((HomeGridAdapter.CommercialViewHolder) holder).commercialContainer.removeAllViews();
                    ((HomeGridAdapter.CommercialViewHolder) holder).commercialContainer.addView(view);
                }
            } else {
                ((HomeGridAdapter.CommercialViewHolder) holder).commercialContainer.removeAllViews();
                ((HomeGridAdapter.CommercialViewHolder) holder).commercialContainer.addView(view);
            }
        }
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public int getPriority() {
        return -1;
    }
}
