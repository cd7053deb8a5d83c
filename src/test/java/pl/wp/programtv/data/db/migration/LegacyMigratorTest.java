package pl.wp.programtv.data.db.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class LegacyMigratorTest {

    @Test
    public void anOldInstallsFavouriteStationsAndRemindersMoveOverOnce() {
        Application app = RuntimeEnvironment.getApplication();
        long start = TimeUtils.nowSeconds() + 3600;
        SQLiteDatabase db = new MigrationDbHelper(app).getWritableDatabase();
        db.execSQL("CREATE TABLE stations (_id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT, lang TEXT, "
                + "isFavourite INTEGER, position INTEGER, number INTEGER, last_campaign TEXT)");
        db.execSQL("CREATE TABLE programs (_id INTEGER PRIMARY KEY, title TEXT, shortDescription TEXT, startTime INTEGER, "
                + "duration INTEGER, isHit INTEGER, isLive INTEGER, stationId INTEGER, titleOrig TEXT, season INTEGER, "
                + "part INTEGER, episode INTEGER, endTime INTEGER, country TEXT, year INTEGER, category TEXT, subcategory TEXT)");
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, programId INTEGER, time INTEGER, range INTEGER, "
                + "validTo INTEGER, calendarEventId INTEGER, calendarReminderId INTEGER)");
        db.execSQL("INSERT INTO stations (_id, name, isFavourite, position) VALUES (5, 'TV 4', 1, 3), (6, 'TVN 24', 0, 0)");
        db.execSQL("INSERT INTO programs (_id, title, startTime, stationId) VALUES (100, 'Miś', ?, 5)", new Object[]{start});
        db.execSQL("INSERT INTO alarms (_id, programId, time) VALUES (1, 100, ?)", new Object[]{(start - 600) * 1000});
        db.close();
        Robolectric.setupContentProvider(MigrationContentProvider.class, "pl.wp.programtv.old.contentprovider");

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.where(Station.class).findAll().deleteAllFromRealm();
            r.where(Reminder.class).findAll().deleteAllFromRealm();
            r.copyToRealmOrUpdate(Arrays.asList(json("{'sid':5,'title':'TV 4'}", Station.class),
                    json("{'sid':6,'title':'TVN 24'}", Station.class), program(100, "Miś", start, start + 3600, "")));
        });

        // The old install's data was there before the app first started.
        app.getSharedPreferences("default", 0).edit().remove("legacyMigrated").commit();
        LegacyMigrator.migrateOnce(app);
        Station station = realm.where(Station.class).equalTo("sid", 5).findFirst();
        assertTrue(station.isOwned() && station.isFavorite());
        assertEquals(3, station.getFavouritePosition());
        assertTrue(!realm.where(Station.class).equalTo("sid", 6).findFirst().isFavorite());
        Reminder reminder = realm.where(Reminder.class).equalTo("program.id", 100).findFirst();
        assertEquals(600, reminder.getTimeAhead());

        // A second start leaves the data alone.
        realm.executeTransaction(r -> r.where(Reminder.class).findAll().deleteAllFromRealm());
        LegacyMigrator.migrateOnce(app);
        assertNull(realm.where(Reminder.class).findFirst());
    }
}
