/*
 * Turns two local broadcast actions into a one-off showcase over a toolbar view. register builds
 * the receiver with the activity, the toolbar and two view ids, then subscribes it to both
 * actions. onReceive picks the view id and the title and text resources by action, and show builds
 * the ShowcaseView over that view. The receiver holds the activity until unregister runs, so each
 * register needs a matching unregister from the same screen.
 */
package pl.wp.programtv.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;

import pl.wp.programtv.logging.ToolbarAnchorPoint;
import pl.wp.programtv.old.R;

/**
 * Shows the one-time on-screen hints that MyListOnboarding and NotForMeOnboarding broadcast: a
 * showcase over the toolbar button where the user finds their list, or over the one that opens
 * the settings, where the not-for-me titles are. The hosting screen registers it while it is
 * shown.
 */
public class OnScreenTutorial extends BroadcastReceiver {

    /**
     * Senders must put exactly these action strings on their intents; register's IntentFilter
     * keeps every other action out.
     */
    public static final String INTRODUCE_MY_LIST = "pl.wp.programtv.utils.OnScreenTutorial.INTRODUCE_MY_LIST";
    public static final String SHOW_NOT_FOR_MES_IN_SETTINGS = "pl.wp.programtv.utils.OnScreenTutorial.SHOW_NOT_FOR_MES_IN_SETTINGS";

    private final Activity activity;
    private final Toolbar toolbar;
    private final int myListViewId;
    private final int settingsViewId;

    private OnScreenTutorial(Activity activity, Toolbar toolbar, int myListViewId, int settingsViewId) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.myListViewId = myListViewId;
        this.settingsViewId = settingsViewId;
    }

    /**
     * Starts listening for the hints; the ids are of views inside the toolbar.
     */
    public static OnScreenTutorial register(Activity activity, Toolbar toolbar, int myListViewId, int settingsViewId) {
        OnScreenTutorial tutorial = new OnScreenTutorial(activity, toolbar, myListViewId, settingsViewId);
        IntentFilter filter = new IntentFilter(INTRODUCE_MY_LIST);
        filter.addAction(SHOW_NOT_FOR_MES_IN_SETTINGS);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(tutorial, filter);
        return tutorial;
    }

    public void unregister() {
        // LocalBroadcastManager keeps the receiver, and through it the activity, registered until
        // this runs.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once for both actions. getStringExtra gives null when the sender left PROGRAM_NAME
        // out, and that null is still passed on as the text's format argument.
        String programName = intent.getStringExtra("PROGRAM_NAME");
        if (INTRODUCE_MY_LIST.equals(intent.getAction())) {
            show(myListViewId, R.string.STR_SHOWCASE_MY_LIST_TITLE, activity.getString(R.string.STR_SHOWCASE_MY_LIST_TEXT, programName));
        } else if (SHOW_NOT_FOR_MES_IN_SETTINGS.equals(intent.getAction())) {
            show(settingsViewId, R.string.STR_SHOWCASE_NOT_FOR_ME_TITLE, activity.getString(R.string.STR_SHOWCASE_NOT_FOR_ME_TEXT, programName));
        }
    }

    private void show(int viewId, int title, String text) {
        // A closing screen gets no showcase, and neither does a toolbar that holds no view with
        // this id, so ToolbarAnchorPoint is only built for a view that is there.
        if (activity.isFinishing() || toolbar.findViewById(viewId) == null) {
            return;
        }
        new ShowcaseView.Builder(activity)
                .withMaterialShowcase()
                .setTarget(new ToolbarAnchorPoint(toolbar, viewId))
                .setContentTitle(title)
                .setContentText(text)
                .hideOnTouchOutside()
                .build();
    }
}
