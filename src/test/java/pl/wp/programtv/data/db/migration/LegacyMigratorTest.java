/*
 * Builds an old-app SQLite database through MigrationDbHelper, exposes it through
 * MigrationContentProvider, and checks that LegacyMigrator carries favourites and reminders into
 * Realm. The main test walks a real first start: ActivityHome starts a sync, the provider pick is
 * confirmed, a second sync runs, and only then do both reminders appear with their alarms. setUp
 * writes two stations, two programmes at tomorrow's midnight and two alarms whose times are in
 * milliseconds. reminderAlarms reads back the scheduled alarms aimed at
 * ReminderPublisherBroadcastReceiver. The second test calls the migration directly before any
 * station is stored.
 */
package pl.wp.programtv.data.db.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.service.SyncTest.sync;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.activity.ActivityReminder;
import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.softgate.ActivitySoftgate;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class LegacyMigratorTest {

    /** The TV stand-in's first programmes of tomorrow on TV 4 (5) and TVN 24 (6), at midnight. */
    private static final int TV4_PROGRAM = 502000;
    private static final int TVN24_PROGRAM = 602000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Realm realm = Realm.getDefaultInstance();
    /**
     * Tomorrow's midnight in seconds, so both programmes lie in the future.
     */
    private final long start = TimeUtils.todayStartSeconds() + 86400;
    private TvService tvService;

    /**
     * The old app's database (schema version 14): TV 4 a favourite at position 3, TVN 24 not;
     * alarms 10 and 15 minutes before the two programmes.
     */
    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        SQLiteDatabase db = new MigrationDbHelper(app).getWritableDatabase();
        db.execSQL("CREATE TABLE stations (_id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT, lang TEXT, "
                + "isFavourite INTEGER, position INTEGER, number INTEGER, last_campaign TEXT)");
        db.execSQL("CREATE TABLE programs (_id INTEGER PRIMARY KEY, title TEXT, shortDescription TEXT, startTime INTEGER, "
                + "duration INTEGER, isHit INTEGER, isLive INTEGER, stationId INTEGER, titleOrig TEXT, season INTEGER, "
                + "part INTEGER, episode INTEGER, endTime INTEGER, country TEXT, year INTEGER, category TEXT, subcategory TEXT)");
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, programId INTEGER, time INTEGER, range INTEGER, "
                + "validTo INTEGER, calendarEventId INTEGER, calendarReminderId INTEGER)");
        db.execSQL("INSERT INTO stations (_id, name, isFavourite, position) VALUES (5, 'TV 4', 1, 3), (6, 'TVN 24', 0, 0)");
        db.execSQL("INSERT INTO programs (_id, title, startTime, stationId) VALUES (?, 'Ranczo', ?, 5), (?, 'Ranczo', ?, 6)",
                new Object[]{TV4_PROGRAM, start, TVN24_PROGRAM, start});
        // Alarm times are in milliseconds. A migrated reminder's lead is the start minus the alarm
        // time in seconds, e.g. start - (start - 600) gives the 600 asserted for TV 4.
        db.execSQL("INSERT INTO alarms (_id, programId, time) VALUES (1, ?, ?), (2, ?, ?)",
                new Object[]{TV4_PROGRAM, (start - 600) * 1000, TVN24_PROGRAM, (start - 900) * 1000});
        db.setVersion(14);
        db.close();
        // Registering the provider under this authority lets queries through the application's
        // content resolver reach the database built above.
        Robolectric.setupContentProvider(MigrationContentProvider.class, "pl.wp.programtv.old.contentprovider");
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    private List<Long> reminderAlarms() {
        // Keeps only alarms whose intent targets the reminder receiver, so other alarms are
        // ignored. Trigger times are sorted ascending.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("ReminderPublisherBroadcastReceiver"))
                .map(alarm -> alarm.getTriggerAtMs()).sorted().collect(Collectors.toList());
    }

    /** Runs the sync that the app has just started, as Android would. */
    private void runStartedSync() throws InterruptedException {
        // Idling lets the app start its service; sync() then runs what it started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedService());
        sync();
    }

    @Test
    public void anOldInstallsFavouritesAndRemindersComeOverAfterTheFirstProgrammesAreStored() throws Exception {
        // With the tutorial marked seen, ActivityHome's next started activity is the provider
        // pick, whose intent builds the screen below.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("seenTutorial", true).commit();
        ActivityHome launcher = Robolectric.buildActivity(ActivityHome.class).setup().get();
        runStartedSync();
        ActivitySoftgate softgate = Robolectric.buildActivity(ActivitySoftgate.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The adapter must exist before the confirm tap, or the choice would be empty.
        await(() -> ((RecyclerView) softgate.findViewById(R.id.choose_providers_recycler_view)).getAdapter() != null);
        softgate.findViewById(R.id.choose_providers_confirm_button).performClick();
        runStartedSync();
        // Reminders appear only after the sync started by confirming the pick has run.
        await(() -> realm.where(Reminder.class).count() == 2);

        Station tv4 = realm.where(Station.class).equalTo("sid", 5).findFirst();
        assertTrue(tv4.isOwned() && tv4.isFavorite());
        // The old favourite position 3 is kept.
        assertEquals(3, tv4.getFavouritePosition());
        assertTrue(!realm.where(Station.class).equalTo("sid", 6).findFirst().isFavorite());
        assertEquals(600, realm.where(Reminder.class).equalTo("program.id", TV4_PROGRAM).findFirst().getTimeAhead());
        assertEquals(900, realm.where(Reminder.class).equalTo("program.id", TVN24_PROGRAM).findFirst().getTimeAhead());
        // Sorted ascending, TVN 24's alarm 15 minutes ahead comes before TV 4's alarm 10 minutes
        // ahead.
        assertEquals(Arrays.asList((start - 900) * 1000, (start - 600) * 1000), reminderAlarms());
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(ActivityReminder.class).setup().get()
                .findViewById(R.id.fragment_reminder_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // TV 4's schedule starts at now, not after the migrated programme.
        long now = TimeUtils.nowSeconds();
        assertNotNull(realm.where(Program.class).equalTo("stationId", 5).lessThan("startTime", now + 1)
                .greaterThanOrEqualTo("endTime", now).findFirst());

        // A later sync leaves the data alone.
        realm.executeTransaction(r -> r.where(Reminder.class).findAll().deleteAllFromRealm());
        // With the reminders deleted, another sync recreates none, so the migration does not run
        // twice.
        sync();
        assertNull(realm.where(Reminder.class).findFirst());
    }

    @Test
    public void aReminderWhoseTransactionFailsLeavesNoRow() throws Exception {
        // Run before any station is stored, the reminder's programme is fetched, but scheduling
        // its alarm fails inside the reminder's transaction.
        LegacyMigrator.migrateOnce(app);
        // Waiting for the programme row means the migration got that far before the reminder table
        // is checked.
        await(() -> realm.where(Program.class).equalTo("id", TVN24_PROGRAM).findFirst() != null);
        assertNotNull(realm.where(Program.class).equalTo("id", TVN24_PROGRAM).findFirst());
        assertNull(realm.where(Reminder.class).findFirst());
    }
}
