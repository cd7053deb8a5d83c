package com.arellomobile.android.push;

import android.content.Context;

/**
 * Stand-in for the Pushwoosh push manager, which is not served here: it only remembers whether
 * the app asked to be registered for push notifications.
 */
public class PushManager {

    private static PushManager instance;
    private boolean registered;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void registerForPushNotifications() {
        registered = true;
    }

    public void unregisterForPushNotifications() {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }
}
