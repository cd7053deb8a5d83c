/*
 * "My list" filter tile: a fixed border colour, label and icon, and type 2. Clicking opens
 * ActivityMyListAndSponsored with both flags false. getCurrentPosition gives the tile's centre in
 * window coordinates.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;

import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.old.R;

public class MyListFilterItem extends IconFilterItem {
    public MyListFilterItem(Context context) {
        super(context, ContextCompat.getColor(context, R.color.recommendedBorderColor)
                , context.getResources().getString(R.string.STR_MY_LIST));
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected int getIconResources() {
        return R.drawable.serducho;
    }

    @Override
    public void onClick(View v) {
        // Both flags false, unlike RecommendedFilterItem, which passes true first.
        ActivityMyListAndSponsored.start(context, false, false);
    }

    public Point getCurrentPosition() {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        // Example: a tile at window location (100, 300) with size 80x60 gives the point (140,
        // 330).
        int horizontal = location[0] + this.getWidth() / 2;
        int vertical = location[1] + this.getHeight() / 2;
        return new Point(horizontal, vertical);
    }

}
