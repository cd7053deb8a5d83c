package pl.wp.programtv.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

/**
 * The user's list (favourite and reminded programmes), or the recommended programmes.
 */
public class ActivityMyListAndSponsored extends ActivityBase {

    public static void start(Context context, boolean recommended, boolean fromMore) {
        context.startActivity(new Intent(context, ActivityMyListAndSponsored.class)
                .putExtra("recommended", recommended)
                .putExtra("fromMore", fromMore));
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
        return R.layout.activity_my_list_and_sponsored;
    }
}
