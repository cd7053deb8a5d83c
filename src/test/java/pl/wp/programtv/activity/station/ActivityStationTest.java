/*
 * Drives ActivityStation, the per-station schedule screen, against three stored stations, three
 * programmes on station 5 and a running TvService for stations that have no programmes yet.
 * Programme 1 ended a minute ago, programme 2 runs now and programme 3 is tomorrow at 10:00, so
 * station 5 spans two days and has a current programme. Each test opens the screen through
 * ActivityStation.start. It then checks the StationGridAdapter rows and day headers, switching in
 * the FiftongViewStation strip, fetching for a station with no programmes, and the day bar. The
 * helpers drop advert rows and look up laid-out rows by view type.
 */
package pl.wp.programtv.activity.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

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

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.adapters.StationGridAdapter;
import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.binder.ListEntry;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class ActivityStationTest {

    /**
     * The realm and now are taken once per test instance, so every time in a test is measured from
     * the same instant.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private final long now = TimeUtils.nowSeconds();
    /**
     * 86400 s is one day and 10 * 3600 s is ten hours, so this is always 10:00 on the next
     * calendar day, whatever the hour of the run.
     */
    private final long tomorrow = TimeUtils.todayStartSeconds() + 86400 + 10 * 3600;
    private TvService tvService;

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        realm.executeTransaction(r -> {
            // Stations 5 and 6 are owned and make up the strip, where adapter position 1 is TVN
            // 24. Station 3 is outside it.
            r.copyToRealmOrUpdate(Arrays.asList(json("{'sid':5,'title':'Jedynka','owned':true,'position':1}", Station.class),
                    json("{'sid':6,'title':'TVN 24','owned':true,'position':2}", Station.class),
                    json("{'sid':3,'title':'Polsat','position':3}", Station.class)));
            // program() puts every row on station 5; the empty last argument adds no fields.
            r.copyToRealmOrUpdate(Arrays.asList(program(1, "Poranek", TimeUtils.todayStartSeconds(), now - 60, ""),
                    program(2, "Serial", now - 60, now + 1800, ""),
                    program(3, "Film", tomorrow, tomorrow + 3600, "")));
        });
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    private static ActivityStation open(int sid) throws InterruptedException {
        // start only fires an intent. The intent is read back from the application's shadow and
        // passed to buildActivity so the activity gets its station extra.
        ActivityStation.start(RuntimeEnvironment.getApplication(), sid);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityStation activity = Robolectric.buildActivity(ActivityStation.class, intent).setup().get();
        // The condition never holds, so await returns only when its own waiting ends, which gives
        // queued loading time to finish.
        await(() -> false);
        return activity;
    }

    private static RecyclerView list(ActivityStation activity) {
        return (RecyclerView) activity.findViewById(R.id.activity_station_list);
    }

    /** View types of the programme rows, advert rows (5 to 7) left out. */
    private static List<Integer> programmeRows(ActivityStation activity) {
        List<Integer> types = new ArrayList<>();
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The check relies on programme rows having types 0 to 4.
            if (adapter.getItemViewType(i) < 5) {
                types.add(adapter.getItemViewType(i));
            }
        }
        return types;
    }

    private static RecyclerView.ViewHolder rowOfType(ActivityStation activity, int type) {
        RecyclerView list = list(activity);
        // Only laid-out children are searched, so a row scrolled out of view is not found and the
        // AssertionError names its type.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == type) {
                return holder;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void showsTheStationsDaysWithTheCurrentProgrammeAndATapOpensIt() throws Exception {
        ActivityStation activity = open(5);

        // One row per programme in time order. Type 1 is the current one, as the BigProgramHolder
        // check below confirms.
        assertEquals(Arrays.asList(0, 1, 2), programmeRows(activity));
        List<ListEntry> days = ((StationGridAdapter) list(activity).getAdapter()).getDayHeaders();
        // Today's header comes from Poranek and Serial, tomorrow's from Film.
        assertEquals(2, days.size());
        assertEquals(TimeUtils.getDayTitle(activity, now), days.get(0).getLabel());
        assertEquals(TimeUtils.getDayTitle(activity, tomorrow), days.get(1).getLabel());
        StationGridAdapter.BigProgramHolder current = (StationGridAdapter.BigProgramHolder) rowOfType(activity, 1);
        assertEquals("Serial", current.titleView.getText().toString());
        // The current programme shows STR_NOW in place of a time.
        assertEquals(activity.getString(R.string.STR_NOW), current.timeView.getText().toString());
        assertEquals("Jedynka", activity.getSupportActionBar().getTitle());

        current.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProgram.class.getName(), opened.getComponent().getClassName());
        // The tapped row opens ActivityProgram with auditionId set to Serial's id, 2.
        assertEquals(2, opened.getIntExtra("auditionId", 0));
    }

    @Test
    public void switchingStationInTheStripReloadsWithItsProgrammesFromTheService() throws Exception {
        ActivityStation activity = open(5);
        FiftongViewStation strip = (FiftongViewStation) activity.findViewById(R.id.activity_station_fiftong);
        // The strip's first child is its RecyclerView of stations.
        RecyclerView stations = (RecyclerView) strip.getChildAt(0);

        stations.findViewHolderForAdapterPosition(1).itemView.performClick();
        StationGridAdapter adapter = (StationGridAdapter) list(activity).getAdapter();
        // Station 6 has no stored programmes here, so its rows come from the service. Waiting for
        // both the selection and non-empty rows keeps the checks after the reload.
        await(() -> adapter.getSelectedId() == 6 && !programmeRows(activity).isEmpty());

        assertEquals(6, adapter.getSelectedId());
        assertEquals("TVN 24", activity.getSupportActionBar().getTitle());
        // Either row type 1 or 3 passes, because the row types of the fetched schedule are not
        // fixed by this test.
        assertTrue(programmeRows(activity).contains(1) || programmeRows(activity).contains(3));
    }

    @Test
    public void aSwitchInTheStripShowsTheNewStationsCurrentProgrammeAtTheTop() throws Exception {
        // enough rows for station 5 to open at its current programme, and for station 6 to show its own at the top
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(Arrays.asList(program(4, "Wieczór", now + 1800, now + 3600, ""),
                program(5, "Noc", now + 3600, now + 5400, ""),
                program(11, "Ranek", TimeUtils.todayStartSeconds(), now - 120, ",'stationId':6"),
                program(12, "Wiadomości", now - 120, now - 60, ",'stationId':6"),
                program(13, "Teraz", now - 60, now + 1800, ",'stationId':6"),
                program(14, "Potem", now + 1800, now + 3600, ",'stationId':6"),
                program(15, "Wieczór", now + 3600, now + 5400, ",'stationId':6"),
                program(16, "Noc", now + 5400, now + 7200, ",'stationId':6"))));
        // Station 6 now has six stored programmes, with Teraz running now, so its rows are in the
        // Realm before the switch.
        ActivityStation activity = open(5);
        FiftongViewStation strip = (FiftongViewStation) activity.findViewById(R.id.activity_station_fiftong);

        ((RecyclerView) strip.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> ((StationGridAdapter) list(activity).getAdapter()).getSelectedId() == 6);

        StationGridAdapter.BigProgramHolder current = (StationGridAdapter.BigProgramHolder) rowOfType(activity, 1);
        assertEquals("Teraz", current.titleView.getText().toString());
        // The current programme's row is the first fully visible one, so after the switch the list
        // is scrolled to it.
        assertEquals(current.getAdapterPosition(), ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void aStationOpenedFromOutsideTheStripJoinsItAndItsProgrammesAreFetched() throws Exception {
        // Station 3 is neither owned nor has any programmes.
        ActivityStation activity = open(3);
        await(() -> !programmeRows(activity).isEmpty());

        // Opening it marked the station owned.
        assertTrue(realm.where(Station.class).equalTo("sid", 3).findFirst().isOwned());
        assertEquals(3, ((StationGridAdapter) list(activity).getAdapter()).getSelectedId());
        assertTrue(programmeRows(activity).contains(1) || programmeRows(activity).contains(3));
    }

    @Test
    public void aFetchedStationOpensAtItsCurrentProgramme() throws Exception {
        ActivityStation activity = open(3);
        await(() -> !programmeRows(activity).isEmpty());

        // The top fully visible row must be a row of type 1 or 3.
        int top = ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertTrue(Arrays.asList(1, 3).contains(list(activity).getAdapter().getItemViewType(top)));
    }

    @Test
    public void theDayBarShowsTheFollowingDaysOfTheShownStationAndAPickedDayScrollsTheListToIt() throws Exception {
        ActivityStation activity = open(5);
        // For station 5 this button shows tomorrow, the day after the one in view.
        Button following = (Button) activity.findViewById(R.id.filter_shortcut_current);
        assertEquals(TimeUtils.getDayTitle(activity, tomorrow), following.getText().toString());

        FiftongViewStation strip = (FiftongViewStation) activity.findViewById(R.id.activity_station_fiftong);
        ((RecyclerView) strip.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        StationGridAdapter adapter = (StationGridAdapter) list(activity).getAdapter();
        // More than two headers are needed so that a third day exists to pick.
        await(() -> adapter.getSelectedId() == 6 && adapter.getDayHeaders().size() > 2);
        List<ListEntry> days = adapter.getDayHeaders();
        // After the switch the button follows station 6's days, not station 5's.
        assertEquals(days.get(1).getLabel(), following.getText().toString());

        // the third day, which station 5 did not have, is picked from the three-dots menu
        activity.findViewById(R.id.filter_shortcut_three_dots).performClick();
        // The three-dots menu opens a popup whose content is a ListView with one item per day
        // header.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(days.size(), menu.getAdapter().getCount());
        // Picking item 2 chooses the third day. A header's id is its adapter position, which is
        // why the wait compares findFirstVisibleItemPosition with it.
        menu.performItemClick(null, 2, 0);
        LinearLayoutManager layout = (LinearLayoutManager) list(activity).getLayoutManager();
        await(() -> layout.findFirstVisibleItemPosition() == days.get(2).getId());

        assertEquals(days.get(2).getId(), layout.findFirstVisibleItemPosition());
        // Once day three is at the top, the button shows the day after it. That needs at least
        // four headers from the service.
        assertEquals(days.get(3).getLabel(), following.getText().toString());
    }
}
