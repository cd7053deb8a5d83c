/*
 * The contract each home-grid row implements. HomeGridAdapter uses the view type to choose a
 * holder and then calls bindView with that holder. setTimestamp and getId have defaults, so rows
 * without a station can leave them alone.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import pl.wp.programtv.adapters.HomeGridAdapter;

/**
 * One row of the home grid: a station, an advert banner or the trailing empty cell. The view type
 * picks the holder HomeGridAdapter creates for it.
 */
public interface GridCell {

    void bindView(RecyclerView.ViewHolder holder, Context context, HomeGridAdapter adapter);

    int getViewType();

    void setItemId(long itemId);

    int getPriority();

    /**
     * The time the row shows programmes for; only station rows use it.
     */
    default void setTimestamp(long timestamp) {
    }

    /**
     * The station id of the row, or -1 for rows without a station.
     */
    default int getId() {
        return -1;
    }
}
