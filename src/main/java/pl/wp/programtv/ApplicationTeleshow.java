package pl.wp.programtv;

import android.app.Application;
import android.content.Context;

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
        appContext = getApplicationContext();
        DbHolder.init();
    }
}
