/*
 * Renders one externally supplied View, set through setCustomView, into a commercial row of the
 * station grid, or collapses that row to zero height when no view has been set. bind casts the
 * holder to StationGridAdapter.CommercialHolder, so this renderer must only be paired with that
 * holder type. The viewType given at construction is returned unchanged by getViewType.
 */
package pl.wp.programtv.activity.station;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import pl.wp.programtv.adapters.StationGridAdapter;

public class CustomViewRenderer implements StationItemRenderer {

    int viewType;

    /**
     * One View can have only one parent, so bind moves this shared view between containers as
     * holders are reused.
     */
    View customView;

    public CustomViewRenderer(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Context context) {
        if (customView != null) {
            ((StationGridAdapter.CommercialHolder) viewHolder).itemView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            ViewParent viewParent = customView.getParent();
            // When the view already sits in this holder's adContainer, nothing is re-added. When
            // it sits elsewhere, that parent is assumed to be a LinearLayout and is emptied first.
            if (viewParent == null) {
                ((StationGridAdapter.CommercialHolder) viewHolder).adContainer.removeAllViews();
                ((StationGridAdapter.CommercialHolder) viewHolder).adContainer.addView(customView);
            } else if (viewParent != ((StationGridAdapter.CommercialHolder) viewHolder).adContainer) {
                // move the view out of its previous container first
                ((LinearLayout) viewParent).removeAllViews();
                ((StationGridAdapter.CommercialHolder) viewHolder).adContainer.removeAllViews();
                ((StationGridAdapter.CommercialHolder) viewHolder).adContainer.addView(customView);
            }
        } else {
            // no view to show: collapse the row
            ((StationGridAdapter.CommercialHolder) viewHolder).itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0));
        }
    }

    /**
     * Nothing is detached here, so the custom view stays in its last container until a later bind
     * moves it.
     */
    @Override
    public void recycle() {
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
