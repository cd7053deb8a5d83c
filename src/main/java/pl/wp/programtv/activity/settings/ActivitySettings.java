package pl.wp.programtv.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

/**
 * The settings.
 */
public class ActivitySettings extends ActivityBase {

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_settings;
    }
}
