/*
 * Drives ActivityHome against a local TvService and a Realm seeded with three stations, of which
 * only 5 and 6 are owned, and three programmes on station-independent ids. The programmes are one
 * on air, one a day ahead and one with a user rating. The preferences mark the tutorial as seen
 * and stations as chosen, so home stays open. Tests open the screen, give pending work time
 * through await, then read shown texts, adapter view types, carousel cards and started intents.
 * sync fetches data from the service where a test needs fresh data.
 */
package pl.wp.programtv.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;
import static pl.wp.programtv.service.SyncTest.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.adapters.HomeGridAdapter;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.carousel.CarouselProgramFragment;
import pl.wp.programtv.fragment.carousel.CarouselVideostarFragment;
import pl.wp.programtv.fragment.carousel.ProgramCarouselFragment;
import pl.wp.programtv.fragment.home.HomeFragment;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Realm realm = Realm.getDefaultInstance();
    private final long now = TimeUtils.nowSeconds();
    private TvService tvService;
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        // Both flags are set so that ActivityHome shows itself instead of redirecting to the
        // tutorial or the provider pick.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("seenTutorial", true).putBoolean("chosenStationsProviders", true).commit();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka','owned':true,'position':1}", Station.class));
            r.copyToRealmOrUpdate(json("{'sid':6,'title':'Dwójka','owned':true,'position':2}", Station.class));
            // Trójka is not owned, so it gets no row in the grid.
            r.copyToRealmOrUpdate(json("{'sid':7,'title':'Trójka','owned':false,'position':3}", Station.class));
            // Teraz runs from ten minutes ago to ten minutes from now, so half of it has elapsed.
            // Jutro is a day ahead. Ulubiony's userRating of 1 is what gives it the carousel card
            // for id 3 in the tests below.
            r.copyToRealmOrUpdate(Arrays.asList(program(1, "Teraz", now - 600, now + 600, ""),
                    program(2, "Jutro", now + 86400, now + 90000, ""),
                    program(3, "Ulubiony", now + 1200, now + 3600, ",'userRating':1")));
        });
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    private HomeFragment open() throws InterruptedException {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The condition never holds, so await only lets time pass, long enough for the screen's
        // pending work to finish.
        await(() -> false);
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment);
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // isShown also checks the view's ancestors, so text under a hidden group is left out.
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private View grid() {
        return home.findViewById(R.id.fragment_home_slide_recyclerview);
    }

    @Test
    public void gridHasARowPerOwnedStationShowingItsProgrammesAndOpensThem() throws Exception {
        // Potem is added so that the first row has three programmes to stack.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(program(4, "Potem", now + 3600, now + 5400, "")));
        HomeFragment fragment = open();
        HomeGridAdapter grid = fragment.getChannelAdapter();
        // Three items: one each for the two owned stations, with type 0, plus a third item of type
        // 3.
        assertEquals(3, grid.getItemCount());
        assertEquals(Arrays.asList(0, 0, 3), Arrays.asList(grid.getItemViewType(0), grid.getItemViewType(1), grid.getItemViewType(2)));
        assertTrue(texts(grid()).contains("Teraz"));

        // The first row is Jedynka, which has position 1, so its station button must open station
        // 5.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) grid()).getChildAt(0);
        firstRow.findViewById(R.id.item_grid_home_station_button).performClick();
        Intent station = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityStation.class.getName(), station.getComponent().getClassName());
        assertEquals(5, station.getIntExtra("stationId", -1));

        ViewGroup programmes = firstRow.findViewById(R.id.item_grid_home_recycler_view);
        // the programme on air, then the two after it, one under another and each in the row
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < programmes.getChildCount(); i++) {
            View cell = programmes.getChildAt(i);
            shown.add(((TextView) cell.findViewById(R.id.title_cell_grid_txt)).getText().toString());
            // Each cell must start at or below the bottom of the one before, fit within the row's
            // height and span the list's width.
            assertTrue(cell.getTop() >= (i == 0 ? 0 : programmes.getChildAt(i - 1).getBottom()));
            assertTrue(programmes.getTop() + cell.getBottom() <= firstRow.getHeight());
            assertEquals(programmes.getWidth(), cell.getWidth());
        }
        // The order is by start time: Teraz at now−600, Ulubiony at +1200, Potem at +3600. Jutro,
        // a day ahead, is not shown.
        assertEquals(Arrays.asList("Teraz", "Ulubiony", "Potem"), shown);
        View fill = programmes.getChildAt(0).findViewById(R.id.cell_grid_progress);
        // Half of Teraz's 1200 s has passed, so the progress fill should be half the list's width,
        // within a twentieth of it.
        assertEquals(programmes.getWidth() / 2.0, fill.getWidth(), programmes.getWidth() / 20.0);
        programmes.getChildAt(0).performClick();
        Intent program = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityProgram.class.getName(), program.getComponent().getClassName());
    }

    @Test
    public void aNewTimeShowsTheProgrammesAtThatTime() throws Exception {
        HomeFragment fragment = open();
        // what the scrubber hands the grid once a drag settles (FiftongViewHome.applyHomeLayout)
        fragment.getChannelAdapter().setTimestamp(now + 86400 + 60);
        // now+86400+60 falls inside Jutro, which runs from +86400 to +90000, and long after Teraz
        // ends.
        await(() -> texts(grid()).contains("Jutro"));
        assertTrue(texts(grid()).contains("Jutro"));
        assertFalse(texts(grid()).contains("Teraz"));
    }

    @Test
    public void aSyncRedrawsTheRowsThatHadNoProgrammes() throws Exception {
        open();
        // Row 1 is Dwójka, which has no programmes, so it shows "Brak danych".
        ViewGroup emptyRow = (ViewGroup) ((ViewGroup) grid()).getChildAt(1);
        assertTrue(texts(emptyRow).contains("Brak danych"));
        // After a sync from the service, the same row view no longer shows that text, so the row
        // is redrawn in place.
        sync();
        assertFalse(texts(emptyRow).contains("Brak danych"));
    }

    @Test
    public void networkProblemsShowTheRetrySnackbar() throws Exception {
        open();
        // Sends the same local broadcast action the data service uses to report network trouble.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("pl.wp.programtv.service.UpdateDataFromApiService.NETWORK_PROBLEMS"));
        await(() -> false);
        // The action label is compared upper-cased, the form in which it is expected among the
        // shown texts.
        String action = home.getString(R.string.str_snackbar_network_error_action).toUpperCase();
        assertTrue(texts(home.findViewById(R.id.activity_home_coordinator)).contains(action));
    }

    @Test
    public void carouselCardsComeFromFavouritesRemindersAndRecommendations() throws Exception {
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(program(4, "Przypomniany", now + 1800, now + 3000, ""));
            Reminder.create(RuntimeEnvironment.getApplication(), r, 4, 0);
            // Recommendation 11 starts in 40 minutes.
            r.copyToRealmOrUpdate(json("{'id':11,'title':'Polecany','startTime':" + (now + 2400) + "}", Recommended.class));
        });
        open();
        ViewPager pager = home.findViewById(R.id.viewPager);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment card = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            // Each card is recorded as its class name and programmeId. A card without arguments
            // gets an empty id.
            cards.add(card.getClass().getSimpleName() + ":" + (card.getArguments() == null ? "" : card.getArguments().getInt("programId", -1)));
        }
        // The Videostar card comes first, then the rated programme 3, the reminded programme 4 and
        // recommendation 11.
        assertEquals(Arrays.asList(CarouselVideostarFragment.class.getSimpleName() + ":",
                CarouselProgramFragment.class.getSimpleName() + ":3",
                CarouselProgramFragment.class.getSimpleName() + ":4",
                ProgramCarouselFragment.class.getSimpleName() + ":11"), cards);
    }

    @Test
    public void comingBackToHomeRefreshesItsCarousel() throws Exception {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        await(() -> false);
        // as on the way back from another screen; the carousel's refresh used to crash here
        controller.pause().stop().restart().start().resume();
        await(() -> false);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertTrue(pager.isShown());
        // Two cards remain: the Videostar card plus the one for rated programme 3.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void anUnlikedLastFavouriteLeavesTheCarouselOnTheWayBack() throws Exception {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        await(() -> false);
        controller.pause().stop();
        // The favourite is deleted by title while home is stopped, and the change is seen only on
        // return.
        realm.executeTransaction(r -> Favourite.delete("Ulubiony", r));
        await(() -> false);
        controller.restart().start().resume();
        await(() -> false);
        // only the Videostar card is left
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void syncedRecommendationsBecomeCarouselCardsThatOpenTheirProgramme() throws Exception {
        sync();
        // The first filtered recommendation after a sync is the one whose card is searched for.
        Recommended recommended = Recommended.getFilteredRecommendeds(realm).first();
        int id = recommended.getId();
        open();
        ViewPager pager = home.findViewById(R.id.viewPager);
        android.support.v4.app.FragmentStatePagerAdapter cards = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
        int index = -1;
        // The search stops at the first ProgramCarouselFragment whose programmeId matches.
        for (int i = 0; i < cards.getCount() && index < 0; i++) {
            Fragment card = cards.getItem(i);
            index = card instanceof ProgramCarouselFragment && card.getArguments().getInt("programId") == id ? i : -1;
        }
        pager.setCurrentItem(index, false);
        await(() -> false);
        // instantiateItem gives the fragment the pager already holds at that position, so its view
        // is the card on screen.
        View card = ((Fragment) cards.instantiateItem(pager, index)).getView();
        assertTrue(texts(card).contains(recommended.getTitle()));
        card.findViewById(R.id.fragment_carousel_program_root_rl).performClick();
        Intent program = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityProgram.class.getName(), program.getComponent().getClassName());
        // The recommendation's id is passed to ActivityProgram under "auditionId".
        assertEquals(id, program.getIntExtra("auditionId", -1));
    }

    @Test
    public void theRecommendedTileOpensTheRecommendedList() throws Exception {
        open();
        GridView tiles = home.findViewById(R.id.fragment_home_filtr_layout);
        // Position 1 of the tile grid is expected to be the recommended tile. The intent it starts
        // carries recommended true.
        tiles.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMyListAndSponsored.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("recommended", false));
    }
}
