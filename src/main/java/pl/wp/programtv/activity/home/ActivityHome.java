package pl.wp.programtv.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.activity.softgate.ActivitySoftgate;
import pl.wp.programtv.activity.tutorial.ActivityTutorial;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.old.R;

/**
 * The launcher and the root of the task. A first run is sent to the tutorial, and a run whose
 * stations are not chosen yet to the provider pick; otherwise it is the home screen.
 */
public class ActivityHome extends ActivityBase {

    private Class<? extends Activity> firstRunScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        firstRunScreen = firstRunScreen();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(this);
        }
        if (firstRunScreen != null) {
            startActivity(new Intent(this, firstRunScreen));
            finish();
        }
    }

    /**
     * Reads the flags that the tutorial and the provider pick write to the "default" preferences.
     */
    private Class<? extends Activity> firstRunScreen() {
        SharedPreferences preferences = getSharedPreferences("default", MODE_PRIVATE);
        if (!preferences.getBoolean("seenTutorial", false)) {
            return ActivityTutorial.class;
        }
        if (!preferences.getBoolean("chosenStationsProviders", false)) {
            return ActivitySoftgate.class;
        }
        return null;
    }

    @Override
    protected void setupContent() {
        if (firstRunScreen == null) {
            super.setupContent();
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_home;
    }
}
