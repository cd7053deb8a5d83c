/*
 * Contract for station grid items: bind fills a view holder using a Context, and getViewType
 * reports the item's view type.
 */
package pl.wp.programtv.activity.station;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public interface StationItemRenderer {

    public void bind(RecyclerView.ViewHolder viewHolder, Context context);

    public void recycle();

    public int getViewType();
}
