package pl.wp.programtv.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Capture device boot event and schedulles data updates.
 */
public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-arms the daily update alarm, since alarms set with AlarmManager do not survive a
        // reboot.
        UpdateDataFromApiBroadcastReceiver.scheduleUpdates(context);
    }

}
