/*
 * Copies favourite stations and reminders from the legacy SQLite data into Realm. Rows are read
 * through ContentResolver queries on the URIs in MigrationUris; favourites update Station objects
 * already in Realm, and reminders are made with Reminder.create, after fetching the programme
 * through DataProvider when Realm does not have it. migrate sets migrationSucceeded to true, and a
 * missing favourite station or a failed programme fetch sets it false. The constructor opens the
 * DataProvider database, so each instance needs close.
 */
package pl.wp.programtv.data.db.migration;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import io.realm.Realm;

import pl.wp.android.tools.cursor.CursorWrapper;
import pl.wp.programtv.ApplicationTeleshow;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.db.callbacks.LoadCallback;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;

public class LegacyMigrator {

    /**
     * Set to null by close; createReminder then falls back to the application context.
     */
    private Context context;
    private DataProvider dataManager;

    private boolean migrationSucceeded;

    public LegacyMigrator(Context context) {
        this.context = context;

        dataManager = new DataProvider(this.context);
        dataManager.openDatabase();
    }

    /**
     * Moves the old install's data over once per install, after the first sync that stored the
     * stations and the owned stations' programmes; the flag is kept in the "default" preferences.
     */
    public static void migrateOnce(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("legacyMigrated", false)) {
            LegacyMigrator migrator = new LegacyMigrator(context);
            migrator.migrate();
            migrator.close();
            // The flag is written whatever migrate returns, so a run that reports failure is not
            // repeated.
            preferences.edit().putBoolean("legacyMigrated", true).apply();
        }
    }

    public boolean migrate() {
        // Each step may clear this flag; setting it here lets a second call start fresh.
        migrationSucceeded = true;
        migrateFavourites();
        migrateReminders();
        return migrationSucceeded;
    }

    private void migrateFavourites() {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        // ContentResolver.query returns null when the query cannot be served, and then the loop is
        // skipped and no station is touched.
        cursor = contentResolver.query(MigrationUris.StationsUri.uri, null, null, null, null);
        if (cursor != null) {
            Log.d("MigrationProvider", String.format("getAllFavourites: cursor size: %d", cursor.getCount()));
            while (cursor.moveToNext()) {
                Log.d("MigrationProvider", String.format("getAllFavourites: current row: %d", cursor.getPosition()));
                migrateStation(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        } else {
            migrationSucceeded = true;
        }
    }

    private void migrateReminders() {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(MigrationUris.AlarmsUri.uri, getReminderColumns(), null, null, "time ASC ");
        if (cursor != null) {
            Log.d("MigrationProvider", String.format("getAllReminders: cursor size: %d", cursor.getCount()));
            while (cursor.moveToNext()) {
                Log.d("MigrationProvider", String.format("getAllReminders: current row: %d", cursor.getPosition()));
                migrateReminder(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Handles one legacy station row: only rows whose isFavourite column is above 0 are migrated,
     * matching the legacy _id against Station.sid. A favourite with no matching Realm station sets
     * migrationSucceeded to false.
     */
    private Station migrateStation(Cursor cursor) {
        CursorWrapper cursorWrapper = new CursorWrapper(cursor);
        Station legacyStation = null;
        if (isFavourite(cursorWrapper)) {
            int stationId = cursorWrapper.getInt("_id");
            Log.d("MigrationProvider", String.format("addStationToDatabase: migrating station %d...", stationId));
            Realm realmInstance = Realm.getDefaultInstance();
            legacyStation = realmInstance.where(Station.class).equalTo("sid", stationId).findFirst();
            if (legacyStation != null) {
                realmInstance.executeTransaction(realm -> setStationFavourite(stationId, cursorWrapper, realm));
            } else {
                Log.e("MigrationProvider", String.format("addStationToDatabase: stationId %d not found ", stationId));
                migrationSucceeded = false;
            }
        }
        return legacyStation;
    }

    void setStationFavourite(int stationId, CursorWrapper cursorWrapper, Realm realm) {
        // Looks the station up again through the transaction's Realm so the changes are written
        // inside that transaction.
        Station station = realm.where(Station.class).equalTo("sid", stationId).findFirst();
        station.setOwned(true);
        station.setFavorite(true);
        station.setFavouritePosition(readFavouritePosition(cursorWrapper));
    }

    /**
     * Legacy rows without a position column get Integer.MAX_VALUE, the largest int.
     */
    private int readFavouritePosition(CursorWrapper cursorWrapper) {
        int favouritePosition;
        if (cursorWrapper.hasColumn("position")) {
            favouritePosition = cursorWrapper.getInt("position");
        } else {
            favouritePosition = Integer.MAX_VALUE;
        }
        return favouritePosition;
    }

    private boolean isFavourite(CursorWrapper cursorWrapper) {
        return cursorWrapper.hasColumn("isFavourite") && cursorWrapper.getInt("isFavourite") > 0;
    }

    /**
     * Recreates one legacy alarm as a Reminder. timeAhead is the gap in seconds between programme
     * start and the alarm time, both in millis: start 3,600,000 and time 3,300,000 give 300. No
     * reminder is made when one for the programme already has a timeAhead at least that large. A
     * programme missing from Realm is fetched first; if it is still missing afterwards, 300
     * seconds is used.
     */
    private Reminder migrateReminder(Cursor cursor) {
        CursorWrapper cursorWrapper = new CursorWrapper(cursor);
        final Realm realm = Realm.getDefaultInstance();

        // The long column is cast to int, so a value outside the int range wraps.
        final int programId = (int) cursorWrapper.getLong("programId");
        final long time = cursorWrapper.getLong("time");
        Program program = realm.where(Program.class).equalTo("id", programId).findFirst();
        if (program != null) {
            long timeAhead = (program.getStartTimeInMillis() - time) / 1000L;
            if (realm.where(Reminder.class).equalTo("program.id", program.getId()).greaterThanOrEqualTo("timeAhead", timeAhead).findFirst() == null) {
                realm.executeTransaction(transactionRealm -> createReminder(programId, timeAhead, transactionRealm));
            }
        } else {
            dataManager.fetchProgram(programId, new LoadCallback() {
                @Override
                public void onSuccess() {
                    Program program = realm.where(Program.class).equalTo("id", programId).findFirst();
                    long timeAhead = 5 * 60; // default - 5 minut przed
                    if (program != null) {
                        timeAhead = (program.getStartTimeInMillis() - time) / 1000L;
                    }

                    if (realm.where(Reminder.class).equalTo("program.id", programId).greaterThanOrEqualTo("timeAhead", timeAhead).findFirst() == null) {
                        final long reminderTimeAhead = timeAhead;
                        Realm.getDefaultInstance().executeTransaction(transactionRealm -> createReminder(programId, reminderTimeAhead, transactionRealm));
                    }
                }

                void createReminder(final int programId, final long timeAhead, final Realm realm) {
                    if (context == null) {
                        context = ApplicationTeleshow.getAppContext();
                    }
                    if (context != null) {
                        Reminder.create(context, realm, programId, timeAhead);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e("MigrationProvider", String.format("onError: cannot download program %d to migrate", programId), throwable);
                    throwable.printStackTrace();
                    migrationSucceeded = false;
                }
            });

        }
        return null;
    }

    /**
     * Reminder.create gets the stored context, or the application context after close cleared it;
     * with neither, no reminder is made.
     */
    void createReminder(final int programId, final long timeAhead, final Realm realm) {
        if (context == null) {
            context = ApplicationTeleshow.getAppContext();
        }
        if (context != null) {
            Reminder.create(context, realm, programId, timeAhead);
        }
    }

    /**
     * Projection for the alarms join: alarms._id is aliased to alarmId and programs._id is
     * qualified because alarms, programs and stations each have an _id column; migrateReminder
     * reads programId and time from it.
     */
    private String[] getReminderColumns() {
        // [notification][table_alarms_columns] + [table_programs_columns] + [table_stations_columns]

        String[] newProjection = new String[]{"alarms._id AS alarmId", "programId", "time", "range", "validTo",
                "calendarEventId", "calendarReminderId", "programs._id", "title", "shortDescription", "startTime", "duration", "isHit",
                "isLive", "stationId", "titleOrig", "season", "part", "episode", "endTime", "country", "year", "category",
                "subcategory", "name", "icon_url", "lang", "isFavourite", "position", "number", "last_campaign"};
        return newProjection;
    }

    /**
     * Closes the DataProvider once; a later call finds it null and skips that step.
     */
    public void close() {
        if (dataManager != null) {
            dataManager.close();
            dataManager = null;
        }
        context = null;
    }

}
