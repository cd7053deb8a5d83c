/*
 * Recommended filter tile with a fixed border colour, label and icon, and type 3. Clicking opens
 * ActivityMyListAndSponsored with the first flag true and the second false.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.old.R;

public class RecommendedFilterItem extends IconFilterItem {
    public RecommendedFilterItem(Context context) {
        super(context, ContextCompat.getColor(context, R.color.myListBorderColor)
                , context.getResources().getString(R.string.STR_RECOMMENDED));
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected int getIconResources() {
        return R.drawable.page_1;
    }

    @Override
    public void onClick(View v) {
        ActivityMyListAndSponsored.start(context, true, false);
    }
}
