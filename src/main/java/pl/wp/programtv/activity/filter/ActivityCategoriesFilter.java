package pl.wp.programtv.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

/**
 * A category's programmes, a tab for each subcategory.
 */
public class ActivityCategoriesFilter extends ActivityBase {

    public static void start(Context context, String categoryName, int color) {
        context.startActivity(new Intent(context, ActivityCategoriesFilter.class)
                .putExtra("categoryName", categoryName)
                .putExtra("categoryColor", color));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_categories_filter;
    }
}
