/*
 * Realm rows, one per programme, that hold what ReminderScheduler needs. Every create and delete
 * also schedules or cancels through ReminderScheduler, so the stored rows and the scheduled alarms
 * change together. Writes must run inside a write transaction. New ids are the current maximum
 * plus one. A reminder linked to a SeriesReminder is marked repeating.
 */
package pl.wp.programtv.data.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import pl.wp.programtv.logging.ReminderScheduler;

/**
 * A reminder of one programme, timeAhead seconds before its start (startTime, seconds). One
 * programme has at most one reminder; reminders of a series reminder are repeating.
 */
public class Reminder extends RealmObject {

    @PrimaryKey
    private int id;
    private Program program;
    private SeriesReminder seriesReminder;
    /**
     * Copied from the programme when the reminder is set, so a later change to the programme's
     * time is followed only when create runs again.
     */
    private long startTime;
    private long timeAhead;
    private boolean repeating;

    public int getId() {
        return id;
    }

    public Program getProgram() {
        return program;
    }

    public SeriesReminder getSeriesReminder() {
        return seriesReminder;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeAhead() {
        return timeAhead;
    }

    /**
     * e.g. 600 s ahead gives 600000 ms.
     */
    public long getTimeAheadInMillis() {
        return timeAhead * 1000L;
    }

    public boolean isRepeating() {
        return repeating;
    }

    /**
     * Sets the reminder of the programme (an existing one is changed); runs inside a write
     * transaction. Returns null when the programme is not stored.
     */
    public static Reminder create(Context context, Realm realm, int programId, long timeAhead) {
        return create(context, realm, programId, timeAhead, null);
    }

    /**
     * Package-private form used by SeriesReminder; a null seriesReminder gives a one-off reminder.
     */
    static Reminder create(Context context, Realm realm, int programId, long timeAhead, SeriesReminder seriesReminder) {
        Program program = realm.where(Program.class).equalTo("id", programId).findFirst();
        if (program == null) {
            return null;
        }
        // The lookup by program.id keeps one reminder per programme, so a second create updates
        // the existing one in place.
        Reminder reminder = realm.where(Reminder.class).equalTo("program.id", programId).findFirst();
        if (reminder == null) {
            // max returns null on an empty table, so the first id is 1; with ids 1, 2 and 5
            // stored, the next id is 6.
            Number lastId = realm.where(Reminder.class).max("id");
            reminder = realm.createObject(Reminder.class, lastId == null ? 1 : lastId.intValue() + 1);
            reminder.program = program;
        }
        // Setting a single reminder on an episode of a series detaches it from that series,
        // because seriesReminder becomes null.
        reminder.seriesReminder = seriesReminder;
        reminder.repeating = seriesReminder != null;
        reminder.startTime = program.getStartTime();
        reminder.timeAhead = timeAhead;
        // Scheduled after every field is set, so the scheduler reads the final start time and lead
        // time.
        ReminderScheduler.schedule(context, reminder);
        return reminder;
    }

    public static void delete(Context context, Realm realm, int reminderId) {
        // An unknown id is ignored.
        Reminder reminder = realm.where(Reminder.class).equalTo("id", reminderId).findFirst();
        if (reminder != null) {
            delete(context, reminder);
        }
    }

    /**
     * Deletes the reminder; runs inside a write transaction.
     */
    public static void delete(Context context, Reminder reminder) {
        // The alarm is cancelled before the row is deleted, while the managed row can still be
        // read.
        ReminderScheduler.cancel(context, reminder);
        reminder.deleteFromRealm();
    }
}
