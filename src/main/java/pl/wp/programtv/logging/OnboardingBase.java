/*
 * Base for one-time on-screen onboardings: subclasses implement show using the helpers here. The
 * helpers read and set seen flags in the "default" SharedPreferences file, bring ActivityHome
 * forward, and send local broadcasts carrying the program name under PROGRAM_NAME. The nested
 * Builder collects the activity and program name for a subclass Factory to pass to its private
 * constructor. An activity must be set before build, because the constructor reads preferences
 * from it.
 */
package pl.wp.programtv.logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import pl.wp.programtv.activity.home.ActivityHome;

public abstract class OnboardingBase {

    private final String programName;
    private final SharedPreferences preferences;
    private final Activity activity;

    protected OnboardingBase(String programName, Activity activityContext) {
        this.programName = programName;
        activity = activityContext;
        preferences = activityContext.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    protected boolean isPending(String key) {
        // A key that has never been written reads as false, so every onboarding starts out
        // pending.
        return !preferences.getBoolean(key, false);
    }

    protected void openHome() {
        // Skipped when already on home. Otherwise CLEAR_TOP with SINGLE_TOP reuses an existing
        // home instance in the task and finishes the activities above it, instead of stacking a
        // new one.
        if (!(activity instanceof ActivityHome)) {
            Intent intent = new Intent(activity, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    protected void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("PROGRAM_NAME", programName);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    protected void markSeen(String key) {
        preferences.edit().putBoolean(key, true).apply();
    }

    public abstract void show();

    public static abstract class Builder {

        protected Activity activity;
        protected String programName;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setProgramName(String programName) {
            this.programName = programName;
            return this;
        }

        /**
         * The with- methods are aliases for the set- methods; withTitle sets programName.
         */
        public Builder withActivity(Activity activity) {
            return setActivity(activity);
        }

        public Builder withTitle(String programName) {
            return setProgramName(programName);
        }

        public abstract OnboardingBase build();
    }
}
