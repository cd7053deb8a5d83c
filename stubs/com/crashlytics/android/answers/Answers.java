// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers), not served here: events
// are only written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom event: " + event.getName());
    }
}
