/*
 * Both methods ask Saggitarius.getInstance() on every call, so turning logs on or off takes effect
 * at once, and the debug line is built only when logs are on.
 */
package pl.melnolia.saggitarius.statistics;

import android.util.Log;

import pl.melnolia.saggitarius.core.Saggitarius;

/**
 * Screen and event analytics called by the host app. No analytics service is wired into this
 * build, so each call is only logged (when SDK logs are on).
 */
public class AnalyticsHelper {

    /**
     * @param level - screen level the host app gives (7 for its screens)
     * @param screenName - screen name
     * @param isFirstScreen - whether the screen opens a new visit
     */
    public static void analSendScreenName(int level, String screenName, boolean isFirstScreen) {
        if (Saggitarius.getInstance().isLogsEnabled()) {
            // Example output: "screen 7 Home true".
            Log.d("AnalyticsHelper", "screen " + level + " " + screenName + " " + isFirstScreen);
        }
    }

    public static void analSendEvent(String category, String action) {
        if (Saggitarius.getInstance().isLogsEnabled()) {
            // For example, category "ad" and action "click" log "event ad click".
            Log.d("AnalyticsHelper", "event " + category + " " + action);
        }
    }
}
