/*
 * Tests ActivitySearch under Robolectric against a Realm that holds two stations and four
 * programme airings timed from the start of today. Setup points the advert address at a fresh
 * StandInAdServer, writes the data in one transaction, then builds the activity and idles the main
 * looper. type sets the toolbar SearchView's query and idles so the results refresh. rows renders
 * each adapter position into a fresh view holder and reduces it to "viewType:text", so tests
 * compare whole result lists including the day headers. The tests cover diacritic-insensitive
 * matching, the one-week window, live Realm updates, search history and the sponsored row.
 */
package pl.wp.programtv.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.service.SyncTest.sync;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

import pl.melnolia.saggitarius.standin.StandInAdServer;
import pl.wp.programtv.activity.home.ActivityAdvert;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.adapters.SearchAdapter;
import pl.wp.programtv.adapters.StationAdvertAdapter;
import pl.wp.programtv.data.model.SearchHistory;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.model.StationsAndProviders;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    /**
     * The Realm instance is opened when the test object is created, before setUp writes into it.
     */
    private final Realm realm = Realm.getDefaultInstance();
    /**
     * All airings are offsets from this value. Programme 1 starts at 23:00 today, programme 2 at
     * 01:00 tomorrow, programme 3 at 02:00 tomorrow, and programme 4 eight days ahead.
     */
    private final long today = TimeUtils.todayStartSeconds();
    private StandInAdServer adServer;
    private ActivitySearch activity;

    @Before
    public void setUp() throws Exception {
        adServer = new StandInAdServer(0);
        // The advert address is set before the activity is built, so any advert request from the
        // search screen goes to this server.
        System.setProperty("saggitarius.server", adServer.getAdvertUrl());
        // copyToRealmOrUpdate replaces objects that share a primary key, so rows with the same ids
        // are overwritten rather than duplicated.
        realm.executeTransaction(r -> {
            // Station 6's title carries diacritics, which the plain query "zolw" must still match.
            r.copyToRealmOrUpdate(((StationsAndProviders) json("{'providers':[],'stations':[{'sid':5,'title':'Jedynka',"
                    + "'owned':true},{'sid':6,'title':'Żółw TV','owned':true}]}", StationsAndProviders.class).bind()).getStations());
            r.copyToRealmOrUpdate(Arrays.asList(
                    program(1, "Żółw", today + 23 * 3600, today + 23 * 3600 + 60, ""),
                    program(2, "Żółwie ninja", today + 86400 + 3600, today + 86400 + 7200, ""),
                    program(3, "Wiadomości", today + 86400 + 7200, today + 86400 + 9000, ""),
                    program(4, "Żółw", today + 8 * 86400, today + 8 * 86400 + 60, "")));
        });
        // The activity is built only after the data is committed, so its first query already sees
        // it.
        activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        adServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String query, boolean submit) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, submit);
        // Idling runs the main-looper work that the query change posts, so rows() reads the
        // refreshed list.
        idle();
    }

    /** Each row as "type:text"; the advert row is left unbound. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // Each row gets a new holder that is not attached to the list, so rendering here does
            // not disturb the visible rows.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, type);
            String text = "";
            // Type 2 rows are created but not bound, so they come out as "2:". The sponsored-row
            // test finds its row by that string.
            if (type != 2) {
                adapter.onBindViewHolder(holder, i);
            }
            if (holder instanceof SearchAdapter.ProgramHolder) {
                text = ((SearchAdapter.ProgramHolder) holder).title.getText().toString();
            } else if (holder instanceof SearchAdapter.StationHolder) {
                text = ((SearchAdapter.StationHolder) holder).title.getText().toString();
            } else if (holder instanceof SearchAdapter.HeaderHolder) {
                text = ((SearchAdapter.HeaderHolder) holder).title.getText().toString();
            } else if (holder instanceof SearchAdapter.SpecialHolder) {
                text = ((SearchAdapter.SpecialHolder) holder).text.getText().toString();
            }
            rows.add(type + ":" + text);
        }
        return rows;
    }

    private static String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private RecyclerView.ViewHolder boundRow(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A freshly bound holder carries the adapter's click listeners, so clicking its itemView
        // acts like tapping the row.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(position));
        ((SearchAdapter) list.getAdapter()).onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void findsStationsAndTheWeeksProgrammesUnderDayHeadersWithOrWithoutDiacritics() throws Exception {
        type("zolw", false);
        // Station 6 comes first, then one header per day with that day's airings. Programme 4,
        // eight days ahead, falls outside the window and is left out.
        List<String> expected = Arrays.asList("1:Żółw TV", "3:Dzisiaj", "0:Żółw", "3:Jutro", "0:Żółwie ninja");
        assertEquals(expected, rows());
        type("ŻÓŁW", false);
        assertEquals(expected, rows());
        // Position 0 is the station row and position 2 is the first programme row, below the first
        // day header.
        boundRow(0).itemView.performClick();
        assertEquals(ActivityStation.class.getName(), nextStarted());
        boundRow(2).itemView.performClick();
        assertEquals(ActivityProgram.class.getName(), nextStarted());

        type("kabaret", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        type("", false);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // An empty query shows a different list, beginning with a type-5 row instead of search
        // results.
        assertEquals("5:Moja lista", rows().get(0));
    }

    @Test
    public void anUpdateThatKeepsTheResultsSizesShowsTheNewResults() throws Exception {
        type("ninja", false);
        // Only programme 2 matches "ninja", so it appears under tomorrow's header.
        assertEquals(Arrays.asList("3:Jutro", "0:Żółwie ninja"), rows());
        // an update moves that airing past the week and brings another one tomorrow
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(Arrays.asList(
                program(2, "Żółwie ninja", today + 9 * 86400, today + 9 * 86400 + 60, ""),
                program(5, "Ninja wraca", today + 86400 + 600, today + 86400 + 1200, ""))));
        // Idling lets the activity react to the Realm change.
        idle();
        // The row count matches the earlier result, so this checks that the row content itself is
        // refreshed, not only the size.
        assertEquals(Arrays.asList("3:Jutro", "0:Ninja wraca"), rows());
    }

    @Test
    public void aSubmittedQueryIsSavedAndRedoneFromHistory() throws Exception {
        // The leading space is dropped: the history entry is stored as "Wiadomości".
        type(" Wiadomości", true);
        assertNotNull(realm.where(SearchHistory.class).equalTo("query", "Wiadomości").findFirst());
        type("", false);
        List<String> rows = rows();
        // Saved queries are listed as type-6 rows once the query is empty.
        int position = rows.indexOf("6:Wiadomości");

        boundRow(position).itemView.performClick();
        idle();
        // Tapping the history row runs the search again, and the result is programme 3 under
        // tomorrow's header.
        assertEquals(Arrays.asList("3:Jutro", "0:Wiadomości"), rows());
    }

    @Test
    public void theSponsoredRowOpensTheSponsorsProgrammesOnItsStation() throws Exception {
        // The service is stopped in finally, so a failing assert does not leave it running.
        TvService tvService = TvService.start(0);
        try {
            System.setProperty("programtv.ws.url", tvService.url());
            // setUp creates only stations 5 and 6, so station 3 comes from this first sync and is
            // marked owned before the second one.
            sync();
            realm.executeTransaction(r -> r.where(Station.class).equalTo("sid", 3).findFirst().setOwned(true));
            sync();
            type("", false);
            // The unbound "2:" string only locates the row; boundRow binds it here so that it gets
            // its content.
            SearchAdapter.SponsoredHolder sponsored = (SearchAdapter.SponsoredHolder) boundRow(rows().indexOf("2:"));
            // The click listener is set once the sponsored content loads, so the click waits for
            // it.
            await(() -> sponsored.layout.hasOnClickListeners());
            sponsored.layout.performClick();

            // The advert screen is built from the intent the click started, so it receives exactly
            // the extras the row sent.
            ActivityAdvert advert = Robolectric.buildActivity(ActivityAdvert.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            assertEquals("Polsat", advert.getSupportActionBar().getTitle());
            RecyclerView list = (RecyclerView) advert.findViewById(R.id.activity_advert_recycler_view);
            // Four items must be present before layout: three programme rows and one other row.
            await(() -> list.getAdapter().getItemCount() == 4);
            // Measuring and laying out at 480×4000 makes the RecyclerView create child views for
            // all four items.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof StationAdvertAdapter.ProgramViewHolder) {
                    titles.add(((StationAdvertAdapter.ProgramViewHolder) holder).titleView.getText().toString());
                    // Only the first programme row is clicked, so exactly one programme launch is
                    // checked below.
                    if (titles.size() == 1) {
                        holder.itemView.performClick();
                    }
                }
            }
            assertEquals(Arrays.asList("Miś", "Miś", "Miś"), titles);
            Intent program = shadowOf(advert).getNextStartedActivity();
            assertEquals(ActivityProgram.class.getName(), program.getComponent().getClassName());
        } finally {
            tvService.stop();
        }
    }
}
