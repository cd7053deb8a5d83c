/*
 * Keyed by title, a series reminder spreads into per-episode Reminder rows through
 * Reminder.create, which links each row back to the series and marks it repeating. create and
 * updateRemindersForEpisodes can be run again, because existing reminders are updated rather than
 * duplicated. Deletion walks the linked reminders so their alarms are cancelled before the rows
 * go. Every method writes and needs an open write transaction.
 */
package pl.wp.programtv.data.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.wp.programtv.data.ws.formatting.TimeUtils;

/**
 * A reminder of every coming episode of a series, matched by title, timeAhead seconds before each
 * start.
 */
public class SeriesReminder extends RealmObject {

    @PrimaryKey
    private String programTitle;
    private long timeAhead;

    public String getProgramTitle() {
        return programTitle;
    }

    public long getTimeAhead() {
        return timeAhead;
    }

    /**
     * Sets the series reminder of the programme's title and reminders of its coming episodes; runs
     * inside a write transaction. Returns null when the programme is not stored.
     */
    public static SeriesReminder create(Context context, Realm realm, int programId, long timeAhead) {
        Program program = realm.where(Program.class).equalTo("id", programId).findFirst();
        if (program == null) {
            return null;
        }
        // The row for the title is reused, so a second create changes only timeAhead.
        SeriesReminder seriesReminder = realm.where(SeriesReminder.class).equalTo("programTitle", program.getTitle()).findFirst();
        if (seriesReminder == null) {
            seriesReminder = realm.createObject(SeriesReminder.class, program.getTitle());
        }
        seriesReminder.timeAhead = timeAhead;
        // Runs after timeAhead is set, so every episode gets the new lead time.
        updateRemindersForEpisodes(context, realm, seriesReminder);
        return seriesReminder;
    }

    /**
     * Gives every episode with the series' title that has not started yet a repeating reminder.
     */
    public static void updateRemindersForEpisodes(Context context, Realm realm, SeriesReminder seriesReminder) {
        // Episodes that have already started are skipped. An episode that has its own single
        // reminder is taken over and made repeating.
        for (Program episode : realm.where(Program.class)
                .equalTo("title", seriesReminder.getProgramTitle())
                .greaterThanOrEqualTo("startTime", TimeUtils.nowSeconds())
                .findAll()) {
            Reminder.create(context, realm, episode.getId(), seriesReminder.getTimeAhead(), seriesReminder);
        }
    }

    public static void delete(Context context, Realm realm, String programTitle) {
        SeriesReminder seriesReminder = realm.where(SeriesReminder.class).equalTo("programTitle", programTitle).findFirst();
        if (seriesReminder != null) {
            delete(context, seriesReminder);
        }
    }

    /**
     * Deletes the series reminder with the reminders of its episodes; runs inside a write
     * transaction.
     */
    public static void delete(Context context, SeriesReminder seriesReminder) {
        // Matches by the linked series' title, which is its primary key, so only this series'
        // reminders are removed.
        for (Reminder reminder : Realm.getDefaultInstance().where(Reminder.class)
                .equalTo("seriesReminder.programTitle", seriesReminder.getProgramTitle())
                .findAll()) {
            Reminder.delete(context, reminder);
        }
        // Deleted last, after the reminders that link to it.
        seriesReminder.deleteFromRealm();
    }
}
