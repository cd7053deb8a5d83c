package pl.wp.programtv.activity.station;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

/**
 * One station's schedule, day by day.
 */
public class ActivityStation extends ActivityBase {

    public static void start(Context context, int stationId) {
        context.startActivity(new Intent(context, ActivityStation.class).putExtra("stationId", stationId));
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
        return R.layout.activity_station;
    }
}
