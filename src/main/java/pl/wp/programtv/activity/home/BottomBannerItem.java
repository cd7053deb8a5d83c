/*
 * Wraps one prebuilt ad view as a grid cell, and on bind moves that view into the native-ad
 * container of the holder. It reports view type 2 and priority -1, and ignores item ids. The
 * holder must be a HomeGridAdapter.NativeAdViewHolder, or the casts throw.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import pl.wp.programtv.adapters.HomeGridAdapter;

public class BottomBannerItem implements GridCell {

    View view;

    public BottomBannerItem(View view) {
        this.view = view;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Context context, HomeGridAdapter adapter) {
        if (view != null) {

            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                // If the view already sits in this holder's container, nothing changes. Otherwise
                // it is detached from its old parent first, because Android throws when adding a
                // child that still has a parent; that old parent must be a LinearLayout.
                if (viewParent != ((HomeGridAdapter.NativeAdViewHolder) holder).nativeContainer) {
                    ((LinearLayout) viewParent).removeAllViews();
                    ((HomeGridAdapter.NativeAdViewHolder) holder).nativeContainer.removeAllViews();
                    ((HomeGridAdapter.NativeAdViewHolder) holder).nativeContainer.addView(view);
                }
            } else {
                ((HomeGridAdapter.NativeAdViewHolder) holder).nativeContainer.removeAllViews();
                ((HomeGridAdapter.NativeAdViewHolder) holder).nativeContainer.addView(view);
            }
        }
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public int getPriority() {
        return -1;
    }
}
