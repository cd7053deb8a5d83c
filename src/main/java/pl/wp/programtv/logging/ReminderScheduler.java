/*
 * Schedules and cancels program reminder notifications. schedule builds a broadcast PendingIntent
 * to ReminderPublisherBroadcastReceiver carrying the reminder id and a prebuilt Notification, then
 * sets an RTC_WAKEUP alarm at the program start minus the reminder's lead time. That PendingIntent
 * uses the reminder id as its request code, so cancel can rebuild a matching one to cancel both
 * the intent and the alarm. Tapping the notification opens ActivityProgram for the program.
 */
package pl.wp.programtv.logging;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.broadcast.ReminderPublisherBroadcastReceiver;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class ReminderScheduler {
    public static void schedule(Context context, Reminder reminder) {
        // Nothing is scheduled unless both the reminder and its program report themselves valid
        // and loaded.
        if (reminder.isValid() && reminder.isLoaded() && reminder.getProgram().isValid() && reminder.getProgram().isLoaded()) {
            PendingIntent pendingIntent = createPendingIntent(context, reminder);
            setAlarm(context, reminder, pendingIntent);
        }
    }

    public static void cancel(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ReminderPublisherBroadcastReceiver.class);
        // Extras take no part in PendingIntent matching, so an intent with only the receiver class
        // and the same request code finds the one made by createPendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminder.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    private static PendingIntent createPendingIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ReminderPublisherBroadcastReceiver.class);
        intent.putExtra(ReminderPublisherBroadcastReceiver.notificationIdExtra, reminder.getId());
        intent.putExtra(ReminderPublisherBroadcastReceiver.notificationExtra, buildNotification(context, reminder));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this id, so
        // rescheduling a reminder updates the notification it carries.
        return PendingIntent.getBroadcast(context, reminder.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void setAlarm(Context context, Reminder reminder, PendingIntent pendingIntent) {
        // Example: a start of 3600000 ms with a 900000 ms lead gives an alarm at 2700000 ms.
        long showReminderTimestampMillis = reminder.getProgram().getStartTimeInMillis() - reminder.getTimeAheadInMillis();

        boolean timestampInPast = showReminderTimestampMillis < System.currentTimeMillis();
        // Logger.log always returns true, so the alarm is set only when the time is not in the
        // past. Because of short-circuiting, the log call runs only in the past case.
        if (!timestampInPast || !Logger.log(String.format("Trying to set reminder that would trigger in the past! timestampMillis now: %d, showReminderTimestampMillis: %d", System.currentTimeMillis(), showReminderTimestampMillis))) {

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            // From API 19 set may be deferred by the system, so setExact is used to keep the exact
            // time; before that, set already fires exactly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, showReminderTimestampMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, showReminderTimestampMillis, pendingIntent);
            }
        }
    }

    private static Notification buildNotification(Context context, Reminder reminder) {

        Notification.Builder builder = new Notification.Builder(context);
        // The title format receives the program title, the formatted start time and the station
        // title, in that order.
        builder.setContentTitle(String.format(context.getString(R.string.str_reminder_title), reminder.getProgram().getTitle(),
                TimeUtils.formatTimeSeconds(reminder.getStartTime()), reminder.getProgram().getStation().getTitle()));
        // The lead time is read in seconds here: 900 shows as 15 minutes, and 0 selects the
        // starts-now text.
        if (reminder.getTimeAhead() == 0) {
            builder.setContentText(context.getString(R.string.str_reminder_subtitle_now));
        } else {
            builder.setContentText(String.format(context.getString(R.string.str_reminder_subtitle), (int) reminder.getTimeAhead() / 60));
        }
        builder.setSmallIcon(R.drawable.bell_notification);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The displayed time equals the alarm time computed in setAlarm.
        builder.setWhen(reminder.getProgram().getStartTimeInMillis() - reminder.getTimeAheadInMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        builder.setContentIntent(createContentIntent(context, reminder));
        return builder.build();
    }

    private static PendingIntent createContentIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ActivityProgram.class);
        intent.putExtra("auditionId", reminder.getProgram().getId());
        intent.putExtra(ReminderPublisherBroadcastReceiver.notificationIdExtra, reminder.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the program id. With flags 0, an existing matching PendingIntent is
        // returned with its first extras unchanged.
        return PendingIntent.getActivity(context, reminder.getProgram().getId(), intent, 0);
    }

}
