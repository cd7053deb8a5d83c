/*
 * Checks DbDataProvider over the default Realm: lookups and in-place updates by primary key,
 * purging of old programmes, live results whose listeners fire from the main looper, and migration
 * of an older file. It also provides json and program, fixture builders that other tests import to
 * make model objects from short JSON strings.
 */
package pl.wp.programtv.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.helpers.RealmChecker;

@RunWith(RobolectricTestRunner.class)
public class DbDataProviderTest {

    public static <T> T json(String json, Class<T> type) {
        try {
            // Single quotes become double quotes so fixtures need no escaping in Java strings; a
            // value holding an apostrophe therefore breaks the JSON. Parse failures are rethrown
            // unchecked so callers need no throws clause.
            return new ObjectMapper().readValue(json.replace('\'', '"'), type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * more is appended verbatim after endTime, so it must begin with a comma. A later key replaces
     * an earlier one, so ",'stationId':6" moves the programme off station 5.
     */
    public static Program program(int id, String title, long start, long end, String more) {
        return (Program) json("{'id':" + id + ",'title':'" + title + "','stationId':5,'startTime':" + start
                + ",'endTime':" + end + more + "}", Program.class).bind();
    }

    /**
     * Each test instance takes the provider from DbHolder and fixes now when constructed.
     */
    private final DbDataProvider provider = DbHolder.getDbProvider();
    private final long now = TimeUtils.nowSeconds();

    @Test
    public void queriesMatchFieldValuesAndPrimaryKeysUpdateInPlace() {
        Realm realm = provider.getRealm();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(Arrays.asList(
                json("{'sid':1,'title':'Jedynka','owned':true}", Station.class),
                json("{'sid':2,'title':'Dwójka'}", Station.class),
                program(10, "Wiadomości", now - 600, now + 1200, ""),
                program(11, "Film", now + 1200, now + 7200, ",'recommended':true"))));
        Station first = realm.where(Station.class).equalTo("sid", 1).findFirst();
        // Storing sid 2 again with owned true updates that row in place. The count stays 2 and the
        // object already read for sid 1 is still the same managed instance.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(json("{'sid':2,'title':'Dwójka','owned':true}", Station.class)));

        // Both owned ids are returned in ascending order.
        assertEquals(Arrays.asList(1, 2), provider.getOwnedStationIds());
        assertSame(first, realm.where(Station.class).equalTo("sid", 1).findFirst());
        assertEquals(2, realm.where(Station.class).count());
        // The search field matches "Wiadomości" by a plain lowercase query without the accented
        // letter.
        assertEquals(1, realm.where(Program.class).contains("noSpecialCharsTitle", "wiadomosci", Case.INSENSITIVE).count());
        // The recommended programme does not move the resume point past the other one's end.
        assertEquals(now + 1200, provider.getLatestEndTime(5));
    }

    @Test
    public void purgeDropsOldProgrammesTheirLinksAndEmptySubcategories() {
        Realm realm = provider.getRealm();
        realm.executeTransaction(r -> {
            // Programme 1 ran from three to two days ago, old enough to be purged; programme 2
            // starts now.
            r.copyToRealmOrUpdate(program(1, "Stary", now - 3 * TimeUtils.daySeconds(), now - 2 * TimeUtils.daySeconds(),
                    ",'categories':[{'name':'Film'}],'subcategories':[{'name':'Komedia'}]"));
            r.copyToRealmOrUpdate(program(2, "Mecz", now, now + 3600,
                    ",'categories':[{'name':'Sport'}],'subcategories':[{'name':'Piłka'}]"));
            r.copyToRealmOrUpdate(Arrays.asList(
                    json("{'name':'Film','subcategories':[{'name':'Komedia'}]}", Category.class),
                    json("{'name':'Sport','subcategories':[{'name':'Piłka'},{'name':'Tenis'}]}", Category.class)));
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka'}", Station.class));
            // A reminder on programme 1 shows what purging does to rows that link to a removed
            // programme.
            Reminder.create(RuntimeEnvironment.getApplication(), r, 1, 300);
        });

        provider.purgeOldPrograms();

        assertNull(realm.where(Program.class).equalTo("id", 1).findFirst());
        assertEquals(1, realm.where(Program.class).count());
        // The reminder row survives, with its programme link cleared.
        assertNull(realm.where(Reminder.class).findFirst().getProgram());
        // Komedia was used only by the purged programme, so Film loses it. Piłka stays under Sport
        // because programme 2 still uses it.
        assertTrue(realm.where(Category.class).equalTo("name", "Film").findFirst().getSubcategories().isEmpty());
        assertEquals("Piłka", realm.where(Category.class).equalTo("name", "Sport").findFirst().getSubcategories().get(0).getName());
    }

    @Test
    public void resultsStayLiveAndListenersAreCalledAfterCommitsOnTheMainLooper() {
        Realm realm = provider.getRealm();
        // findAllSorted returns live results, which later commits on this thread update.
        RealmResults<Station> owned = realm.where(Station.class).equalTo("owned", true).findAllSorted("sid");
        List<Integer> sizes = new ArrayList<>();
        owned.addChangeListener(results -> sizes.add(results.size()));
        List<Integer> loaded = new ArrayList<>();
        // loadStations reports once; the listener above keeps reporting.
        provider.loadStations(results -> loaded.add(results.size()));

        realm.executeTransaction(r -> r.copyToRealmOrUpdate(Arrays.asList(
                json("{'sid':7,'owned':true}", Station.class), json("{'sid':3,'owned':true}", Station.class))));

        // Right after the commit the live results already hold sid 3 first, sorted ahead of sid 7.
        assertEquals(3, owned.get(0).getSid());
        // No listener has run yet: notifications wait for the main looper.
        assertTrue(sizes.isEmpty() && loaded.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // One idle delivers a single call to each, both seeing two owned stations.
        assertEquals(Arrays.asList(2), sizes);
        assertEquals(Arrays.asList(2), loaded);

        // Deletes sid 3, leaving one owned station.
        realm.executeTransaction(r -> owned.first().deleteFromRealm());
        shadowOf(Looper.getMainLooper()).idle();
        // The one-shot load does not fire again; the kept listener does.
        assertEquals(Arrays.asList(2, 1), sizes);
        assertEquals(Arrays.asList(2), loaded);
    }

    @Test
    public void anOlderFileIsMigratedThroughTheConfiguration() {
        // The app's start has already opened the file; the test begins from an older one.
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        // A schema version 0 file holding station 4 stands for an older install.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(0).build());
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(json("{'sid':4}", Station.class)));

        // init is expected to open and migrate that file, keeping station 4.
        DbHolder.init();

        assertTrue(RealmChecker.isRealmAvailable());
        assertEquals(4, DbHolder.getDbProvider().getRealm().where(Station.class).findFirst().getSid());
        // isRealmAvailable answers for the default configuration in force, so switching it to
        // schema version 2 turns the answer false.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(2).build());
        assertFalse(RealmChecker.isRealmAvailable());
    }
}
