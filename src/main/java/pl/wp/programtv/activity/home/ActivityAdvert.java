package pl.wp.programtv.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

/**
 * A sponsor's programmes on a station.
 */
public class ActivityAdvert extends ActivityBase {

    public static void start(Context context, int stationId, String stationName, List<Integer> programIds) {
        context.startActivity(new Intent(context, ActivityAdvert.class)
                .putExtra("stationId", stationId)
                .putExtra("stationName", stationName)
                .putIntegerArrayListExtra("programIds", new ArrayList<>(programIds)));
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
        return R.layout.activity_advert;
    }
}
