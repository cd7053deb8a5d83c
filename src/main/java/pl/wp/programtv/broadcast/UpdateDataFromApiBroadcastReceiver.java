/*
 * Schedules a daily background data update and, on each broadcast, decides whether to run it now.
 * Either the repeating alarm or an explicit broadcast reaches onReceive. When
 * ConnectionBroadcastReceiver reports a connection, onReceive starts UpdateDataFromApiService.
 * Otherwise it sets that class's waiting flag, so the next connectivity change tries again.
 */
package pl.wp.programtv.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

import org.joda.time.DateTime;

import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.service.UpdateDataFromApiService;

/**
 * Schedulles and triggers data updates.
 */
public class UpdateDataFromApiBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts BR in order to refresh data.
     */
    public static void triggerBackgroundFetch(Context context) {
        Log.d("UpdateDataFromApiBR", "runBackgroundFetch: ");

        // Sent without the BACKGROUND extra, so onReceive forwards false to the service for
        // fetches started this way.
        context.sendBroadcast(new Intent(context, UpdateDataFromApiBroadcastReceiver.class));
    }

    /**
     * Schedules auto-update alarms for once per day at random times.
     */
    public static void scheduleUpdates(Context context) {
        Intent intent = new Intent(context, UpdateDataFromApiBroadcastReceiver.class);
        intent.putExtra("BACKGROUND", true);
        int requestCode = 1;

        // Uses the same request code and an equal intent as the alarm; intent matching ignores
        // extras, so any pending broadcast to this receiver with request code 1 counts as
        // scheduled.
        if (isScheduled(context, requestCode, intent)) {
            Log.d("UpdateDataFromApiBR", "scheduleUpdates: updates are already scheduled.");
            return;
        }

        Log.d("UpdateDataFromApiBR", "scheduleUpdates: scheduling updates.");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get random time
        DateTime randomTime = randomUpdateTime();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The first trigger uses today's date, so it may already be in the past when scheduling
        // happens later in the day; after that it repeats roughly daily and inexactly.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, randomTime.getMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Returns DateTime at todays date with random time between 2:00 a.m. and 6:00 a.m.
     */
    private static DateTime randomUpdateTime() {
        Random random = new Random(System.currentTimeMillis());
        DateTime now = DateTime.now();

        int year = now.getYear();
        int monthOfYear = now.getMonthOfYear();
        int dayOfMonth = now.getDayOfMonth();
        // nextInt(4) gives 0 to 3, so the hour is 2 to 5; for example, draws 3 and 59 give 05:59,
        // the latest possible time, with seconds at zero.
        int hourOfDay = random.nextInt(4) + 2; // between 2:00 a.m. and 6:00 a.m.
        int minuteOfHour = random.nextInt(60); // between 00 and 59

        return new DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
    }

    /**
     * Checks if alarm is scheduled.
     */
    public static boolean isScheduled(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectionBroadcastReceiver.isConnected()) {
            ConnectionBroadcastReceiver.setWaitingForConnection(false);
            Intent updateDataFromApiService = new Intent(context, UpdateDataFromApiService.class);
            // Passes the caller's BACKGROUND flag through, defaulting to false when it is absent.
            updateDataFromApiService.putExtra("BACKGROUND",
                    intent.getBooleanExtra("BACKGROUND", false));
            context.startService(updateDataFromApiService);
        } else {
            // Leaves the retry to ConnectionBroadcastReceiver, which sends this broadcast again
            // once a fast connection appears.
            ConnectionBroadcastReceiver.setWaitingForConnection(true);
            DataSyncStatus.notifyNetworkProblem(context);
        }
    }

}
