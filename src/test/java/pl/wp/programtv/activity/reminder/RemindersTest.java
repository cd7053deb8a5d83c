/*
 * Checks reminders from end to end under Robolectric. It covers setting one through
 * ActivitySetReminder, the alarm it arms in the shadow AlarmManager, the notification that
 * ReminderPublisherBroadcastReceiver posts, series reminders reaching later episodes, and removal
 * from the reminder list. Every test starts from programme 1, "Serial", one hour ahead on station
 * 5. Alarms are read back through reminderAlarms, which filters out the app's other alarms.
 */
package pl.wp.programtv.activity.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.wp.programtv.activity.ActivityReminder;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.broadcast.ReminderPublisherBroadcastReceiver;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Realm realm = Realm.getDefaultInstance();
    private final long now = TimeUtils.nowSeconds();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starts 1 h and ends 2 h after now, in seconds. The expected trigger times below are
        // derived from this start.
        store(program(1, "Serial", now + 3600, now + 7200, ",'cast':''"));
    }

    /**
     * Station 5 is upserted in the same transaction as the programmes, so every stored programme
     * has its station.
     */
    private void store(Program... programs) {
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka'}", Station.class));
            r.copyToRealmOrUpdate(Arrays.asList(programs));
        });
    }

    /** Reminder alarms only (start-up also arms the daily sync), by time. */
    private List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        return alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                        .equals(ReminderPublisherBroadcastReceiver.class.getName()))
                .sorted().collect(Collectors.toList());
    }

    /**
     * Built directly from an intent carrying programId 1 and the series flag. Per the tests,
     * offsetRow 2 means 15 minutes and row 1 means 5 minutes. The wait ends as soon as the add
     * button closes the screen.
     */
    private ActivitySetReminder setReminder(boolean series, int offsetRow) throws InterruptedException {
        ActivitySetReminder activity = Robolectric.buildActivity(ActivitySetReminder.class,
                new Intent().putExtra("programId", 1).putExtra("isSeries", series)).setup().get();
        RecyclerView offsets = (RecyclerView) activity.findViewById(R.id.reminder_set_time_recycler_view);
        offsets.findViewHolderForAdapterPosition(offsetRow).itemView.performClick();
        activity.findViewById(R.id.reminder_set_time_button_add).performClick();
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void aFifteenMinuteReminderRingsAtStartMinusFifteenAndItsNotificationOpensTheProgramme() throws Exception {
        setReminder(false, 2);

        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarms().get(0);
        // Row 2 is 900 s, so the trigger is (now + 3600 - 900) * 1000, in milliseconds because
        // alarm times are wall-clock millis.
        assertEquals((now + 3600 - 900) * 1000, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent goes straight to a new receiver instead of the test waiting for
        // the clock.
        new ReminderPublisherBroadcastReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the stored Reminder's id.
        int id = realm.where(Reminder.class).findFirst().getId();
        Notification notification = shadowOf(notifications).getNotification(id);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Serial"));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityProgram.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(ActivityProgram.class, open).setup();
        await(() -> false);
        // Opening the programme through the notification's content intent removes that
        // notification.
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void aSeriesReminderRingsForANewEpisodeToo() throws Exception {
        setReminder(true, 1);
        // Programme 2 is a new "Serial" airing one day ahead, stored after the series reminder
        // exists. Its alarm comes from the explicit updateRemindersForEpisodes call.
        store(program(2, "Serial", now + 86400, now + 90000, ",'cast':''"));
        realm.executeTransaction(r -> SeriesReminder.updateRemindersForEpisodes(app, r, r.where(SeriesReminder.class).findFirst()));

        assertEquals(2, reminderAlarms().size());
        // Sorted by time, the second alarm belongs to the new episode: 300 s before now + 86400,
        // converted to milliseconds.
        assertEquals((now + 86400 - 300) * 1000, reminderAlarms().get(1).getTriggerAtMs());
    }

    @Test
    public void anEpisodesPageShownAgainKeepsTheReminderItsSeriesReminderSet() throws Exception {
        // Re-storing programme 1 with episode '1' replaces the setUp row. Opening its page after
        // the series reminder is set must add neither a second Reminder nor a second alarm.
        store(program(1, "Serial", now + 3600, now + 7200, ",'episode':'1','cast':''"));
        setReminder(true, 1);
        ActivityProgram.start(app, 1, true);
        Robolectric.buildActivity(ActivityProgram.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> false);

        assertEquals(1, realm.where(Reminder.class).count());
        assertEquals(1, reminderAlarms().size());
    }

    @Test
    public void theListShowsAReminderAndRemovingItCancelsTheAlarm() throws Exception {
        setReminder(false, 0);
        assertEquals(1, reminderAlarms().size());

        ActivityReminder list = Robolectric.buildActivity(ActivityReminder.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.fragment_reminder_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_settings_reminder_button_delete).performClick();
        // Deleting updates the list asynchronously, so the test waits for the adapter to empty
        // before checking that the alarm is gone too.
        await(() -> rows.getAdapter().getItemCount() == 0);

        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, reminderAlarms().size());
    }
}
