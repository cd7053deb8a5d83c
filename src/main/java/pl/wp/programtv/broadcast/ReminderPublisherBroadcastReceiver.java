package pl.wp.programtv.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderPublisherBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra for notification id.
     */
    public static String notificationIdExtra = "notification-id";

    /**
     * Extra for notification .
     */
    public static String notificationExtra = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Notification and its id are both prepared by whoever scheduled this broadcast.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Get the Notification that is stored as a PARCELABLE in
        // the intent.
        Notification notification = intent.getParcelableExtra(notificationExtra);

        // Then we extract the notification id. If no id is found, set it to 0.
        int id = intent.getIntExtra(notificationIdExtra, 0);

        // At last we ask the notificationManager to show the notification.
        notificationManager.notify(id, notification);
    }

}
