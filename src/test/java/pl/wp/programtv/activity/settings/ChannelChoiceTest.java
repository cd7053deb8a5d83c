/*
 * Exercises the two channel-picking screens against a Realm seeded with three stations and a
 * running TvService. setUp empties stations and programmes, then stores TVP 1 (owned, favourite at
 * position 0), Polsat (owned) and TVN 24 (neither), so both tests start from the same rows. The
 * first test taps a row on the owned-channel screen and filters it through the toolbar search. The
 * second favourites an unowned station on the settings screen, waits for its programmes to arrive
 * from the service, then clears favourites and checks that confirmation is disabled.
 */
package pl.wp.programtv.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.wp.programtv.activity.softgate.ActivityChooseChannels;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;
import tvservice.TvService;

/**
 * The channel choices: owned channels with live search, and the settings' favourite channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChoiceTest {

    private TvService tvService;

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        // The property is set before any activity is built, so the app reaches the service this
        // test started rather than another address.
        System.setProperty("programtv.ws.url", tvService.url());
        realm().executeTransaction(r -> {
            // Both tables are emptied first so rows left by earlier tests cannot change the item
            // counts asserted below.
            r.where(Station.class).findAll().deleteAllFromRealm();
            r.where(Program.class).findAll().deleteAllFromRealm();
            r.copyToRealmOrUpdate(Arrays.asList(
                    json("{'sid':1,'title':'TVP 1','owned':true,'favorite':true,'favouritePosition':0}", Station.class),
                    json("{'sid':3,'title':'Polsat','owned':true}", Station.class),
                    json("{'sid':6,'title':'TVN 24'}", Station.class)));
        });
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Queried afresh on each call, so reads made after a tap see what the tap committed.
     */
    private static Station station(int sid) {
        return realm().where(Station.class).equalTo("sid", sid).findFirst();
    }

    /**
     * Idling the main looper lets pending adapter updates run before measuring. The fixed 480x4000
     * layout is tall enough for every row to get a view holder, so
     * findViewHolderForAdapterPosition does not return null for the positions tapped.
     */
    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.softgate_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView;
    }

    @Test
    public void ownedChannelsAreSavedAndSearchedAsTyped() {
        ActivityChooseChannels activity = Robolectric.buildActivity(ActivityChooseChannels.class).setup().get();
        RecyclerView recyclerView = list(activity);
        // All three stations are listed, whether owned or not.
        assertEquals(3, recyclerView.getAdapter().getItemCount());

        // Un-owning TVP 1 also drops it from the favourites and sends it last.
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(station(1).isOwned());
        assertFalse(station(1).isFavorite());
        assertEquals(Integer.MAX_VALUE, station(1).getPosition());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "pOl" matches only Polsat, so the filter ignores case. The looper must be idled before
        // the adapter count reflects the query.
        search.setQuery("pOl", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        // An empty query brings back the full list of three.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void favouritingAChannelNotOwnedOwnsItAndFetchesItsProgrammes() throws Exception {
        ActivitySettingsChooseChannels activity = Robolectric.buildActivity(ActivitySettingsChooseChannels.class).setup().get();
        RecyclerView recyclerView = list(activity);
        // Header, TVP 1, Polsat, header, TVN 24.
        assertEquals(5, recyclerView.getAdapter().getItemCount());

        // Position 4 is TVN 24, the only row under the second header.
        recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(station(6).isFavorite());
        assertTrue(station(6).isOwned());
        assertEquals(2, station(6).getFavouritePosition());
        // Programmes arrive in the background. The loop polls up to 200 times with 25 ms sleeps
        // (about five seconds), idling the looper so results posted there are handled.
        for (int i = 0; i < 200 && realm().where(Program.class).equalTo("stationId", 6).count() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(realm().where(Program.class).equalTo("stationId", 6).count() > 0);

        // With no favourite left the choice can't be confirmed.
        recyclerView = list(activity);
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Losing its favourite status resets the station's favourite position to
        // Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, station(6).getFavouritePosition());
        assertFalse(activity.getConfirmButton().isEnabled());
    }
}
