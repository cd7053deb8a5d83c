// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers), not served here.
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
