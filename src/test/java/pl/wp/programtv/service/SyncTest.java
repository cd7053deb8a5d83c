/*
 * Runs the data sync service against a local TvService and checks what reaches the default Realm
 * and which broadcasts are sent, in order. setUp starts the server and records every broadcast
 * under its short name; sync drives one service command to its end by pumping the main looper; the
 * last test calls the on-demand service's handler directly.
 */
package pl.wp.programtv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.data.db.DbDataProviderTest;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.logging.DataSyncStatus;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Broadcast actions carry this prefix; the receiver strips it so the list holds names such as
     * DATA_UPDATED.
     */
    private static final String PREFIX = "pl.wp.programtv.service.UpdateDataFromApiService.";
    private TvService tvService;
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // One receiver per action, all appending to the same list in arrival order, which the
        // exact list compared in the first test relies on.
        for (String action : Arrays.asList("DATA_SYNCHRONIZING", "DATA_UPDATED", "NETWORK_PROBLEMS")) {
            manager.registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, Intent intent) {
                    broadcasts.add(intent.getAction().substring(PREFIX.length()));
                }
            }, new android.content.IntentFilter(PREFIX + action));
        }
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    /**
     * Polls at most 200 times, 25 ms apart (about 5 s), while the sync state is still 2, running
     * posted main-looper work each round; the final idle delivers what was posted as the sync
     * finished. After the limit it returns silently and leaves the assertions to fail.
     */
    public static void sync() throws InterruptedException {
        Robolectric.buildService(UpdateDataFromApiService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && DataSyncStatus.getSyncState() == 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    @Test
    public void syncStoresTheCatalogueAndTheOwnedStationsProgrammesAndKeepsChoices() throws Exception {
        // With no station owned, the first sync stores the catalogue (6 stations, 4 categories)
        // and no programmes.
        sync();
        assertEquals(6, realm().where(Station.class).findAll().size());
        assertEquals(4, realm().where(Category.class).findAll().size());
        assertEquals(0, realm().where(Program.class).findAll().size());

        // A local choice the second sync must keep; it also makes station 2 the only one whose
        // programmes arrive, as the zero count for station 1 checks.
        realm().executeTransaction(r -> r.where(Station.class).equalTo("sid", 2).findFirst().setOwned(true));
        sync();
        assertTrue(realm().where(Station.class).equalTo("sid", 2).findFirst().isOwned());
        long now = TimeUtils.nowSeconds();
        assertEquals(1, realm().where(Program.class).equalTo("stationId", 2)
                .lessThan("startTime", now).greaterThanOrEqualTo("endTime", now).count());
        assertTrue(realm().where(Program.class).greaterThanOrEqualTo("startTime", now + 6 * TimeUtils.daySeconds()).count() > 0);
        assertEquals(0, realm().where(Program.class).equalTo("stationId", 1).count());
        assertEquals(Arrays.asList("DATA_SYNCHRONIZING", "DATA_UPDATED", "DATA_SYNCHRONIZING", "DATA_UPDATED"), broadcasts);
    }

    @Test
    public void withTheServiceDownTheBundledCatalogueIsUsedAndANetworkProblemReported() throws Exception {
        // The server is down before the first sync, so the catalogue asserted next cannot come
        // from it.
        tvService.stop();
        sync();
        assertEquals(6, realm().where(Station.class).findAll().size());
        assertEquals(4, realm().where(Category.class).findAll().size());
        realm().executeTransaction(r -> r.where(Station.class).equalTo("sid", 2).findFirst().setOwned(true));
        sync();
        // After the failed sync the state is 1 and NETWORK_PROBLEMS is the last broadcast.
        assertEquals(1, DataSyncStatus.getSyncState());
        assertEquals("NETWORK_PROBLEMS", broadcasts.get(broadcasts.size() - 1));
    }

    @Test
    public void onDemandFetchReplacesItsWindowAndSkipsARepeatWithinTwoHours() {
        // onHandleIntent is called straight on the test thread, so each fetch has finished when it
        // returns.
        GetProgramsOnDemandService service = Robolectric.buildService(GetProgramsOnDemandService.class).create().get();
        long now = TimeUtils.nowSeconds();
        realm().executeTransaction(r -> r.copyToRealmOrUpdate(
                DbDataProviderTest.program(7, "Stary", now, now + 600, ",'stationId':3")));

        // A request eight hours back leaves programme 7, which starts now, in place; one at now
        // drops it and stores the server's programmes for station 3.
        service.onHandleIntent(onDemand(3, now - 8 * TimeUtils.hourSeconds()));
        assertEquals(1, realm().where(Program.class).equalTo("id", 7).count());
        service.onHandleIntent(onDemand(3, now));
        assertEquals(0, realm().where(Program.class).equalTo("id", 7).count());
        long fetched = realm().where(Program.class).equalTo("stationId", 3).count();
        assertTrue(fetched > 0);

        realm().executeTransaction(r -> r.copyToRealmOrUpdate(
                DbDataProviderTest.program(7, "Stary", now, now + 600, ",'stationId':3")));
        // One hour after the last fetch for this station, so nothing is fetched: programme 7 stays
        // and the count can exceed the earlier one by at most that re-added programme.
        service.onHandleIntent(onDemand(3, now + TimeUtils.hourSeconds()));
        assertEquals(1, realm().where(Program.class).equalTo("id", 7).count());
        assertFalse(realm().where(Program.class).equalTo("stationId", 3).count() > fetched + 1);
    }

    private static Intent onDemand(int stationId, long timestamp) {
        return new Intent().putExtra("extraStationId", stationId).putExtra("extraTimestamp", timestamp);
    }
}
