/*
 * Starts the app's shared services once per process, in a fixed order: the static context, the
 * database holder, the initial connection state, a runtime connectivity receiver and the scheduled
 * data updates.
 */
package pl.wp.programtv;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import pl.wp.programtv.broadcast.ConnectionBroadcastReceiver;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.data.db.DbHolder;

/**
 * The application; it keeps the context that the data layer reaches without one of its own, and
 * makes the data layer ready before anything uses it.
 */
public class ApplicationTeleshow extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before DbHolder.init so that any getAppContext call during the later steps finds it;
        // before this line it is null.
        appContext = getApplicationContext();
        DbHolder.init();
        ConnectionBroadcastReceiver.updateConnected(this);
        // The manifest's filter for connectivity changes is not delivered from Android 7 on.
        registerReceiver(new ConnectionBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        UpdateDataFromApiBroadcastReceiver.scheduleUpdates(this);
    }
}
