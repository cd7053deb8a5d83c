/*
 * Exercises the programme screen under Robolectric against a local TvService, whose address
 * reaches the app through the "programtv.ws.url" system property. Each test seeds Realm with
 * station 5 and four programmes timed from now. It opens the activity through open, which replays
 * the intent that ActivityProgram.start produced. It then waits with await so that main-looper and
 * background work settle before it checks pager fragment views and stored Program rows. The other
 * screen tests import await as well.
 */
package pl.wp.programtv.activity.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;
import static pl.wp.programtv.service.SyncTest.sync;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.adapters.ProgramFragmentPagerAdapter;
import pl.wp.programtv.data.model.NotForMe;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class ActivityProgramTest {

    /**
     * Begins with a comma so it can be appended after the episode field or passed on its own as
     * the extra-fields argument of program.
     */
    private static final String CAST = ",'cast':'Jan Kowalski (Jan), Anna Nowak (Anna)'";
    private final Realm realm = Realm.getDefaultInstance();
    /**
     * Seconds, not milliseconds. Every programme time in setUp is an offset from this single
     * value, so their order never depends on the clock.
     */
    private final long now = TimeUtils.nowSeconds();
    private TvService tvService;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and stopped in tearDown. The property must be set before any
        // activity reads the service address.
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka'}", Station.class));
            // By start time the order is 1, 2, 3, 4: 600 s, 1 h, 1 day and 2 days ahead.
            // Programmes 1 and 3 share title "Film" and episode 1, and 4 is episode 2 of the same
            // title.
            r.copyToRealmOrUpdate(Arrays.asList(program(1, "Film", now + 600, now + 3600, ",'episode':'1'" + CAST),
                    program(2, "Serial", now + 3600, now + 7200, CAST),
                    program(3, "Film", now + 86400, now + 90000, ",'episode':'1'" + CAST),
                    program(4, "Film", now + 2 * 86400, now + 2 * 86400 + 60, ",'episode':'2'" + CAST)));
        });
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    /**
     * Polls up to 200 rounds, idling the main looper and sleeping 25 ms each round, so it gives up
     * after about 5 s without failing. The last idle runs whatever the final round posted. With ()
     * -> false it always waits the full time, which callers use to let asynchronous loading
     * finish.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityProgram open(int programId) throws InterruptedException {
        // The started intent is taken from the shadow application and given to buildActivity, so
        // the activity gets exactly the extras that start put on it.
        ActivityProgram.start(RuntimeEnvironment.getApplication(), programId, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityProgram activity = Robolectric.buildActivity(ActivityProgram.class, intent).setup().get();
        await(() -> false);
        return activity;
    }

    private static String pageTitle(ActivityProgram activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);
        // Fragment.getView is null until the pager has created that page, so both callers read the
        // current page.
        View page = ((ProgramFragmentPagerAdapter) pager.getAdapter()).getFragment(position).getView();
        return ((TextView) page.findViewById(R.id.audition_title)).getText().toString();
    }

    private Program stored(int id) {
        return realm.where(Program.class).equalTo("id", id).findFirst();
    }

    @Test
    public void opensTheStationsProgrammesInAPagerAndPages() throws Exception {
        ActivityProgram activity = open(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);

        // The pager holds all four programmes of station 5. Programme 2, second by start time, is
        // the current page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Serial", pageTitle(activity, 1));
        pager.setCurrentItem(2);
        await(() -> false);
        assertEquals("Film", pageTitle(activity, 2));
    }

    @Test
    public void aProgrammeNotYetStoredIsFetchedFromTheService() throws Exception {
        // This id is not in the seeded Realm, so the screen must fetch it from the service. The
        // poll ends as soon as the row appears.
        open(301003);
        await(() -> stored(301003) != null);
        assertEquals(3, stored(301003).getStationId());
    }

    @Test
    public void theHeartLikesOnTheServiceAndStoresTheFavouriteThenUndoesBoth() throws Exception {
        ActivityProgram activity = open(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);
        View page = ((ProgramFragmentPagerAdapter) pager.getAdapter()).getFragment(0).getView();
        View heart = page.findViewById(R.id.fragment_audition_reminder_view_ll);

        // The first tap sets programme 1's rating and like count to 1, and also gives programme 3,
        // which has the same title and episode, a rating of 1. The second tap brings programme 1
        // back to 0 on both.
        heart.performClick();
        await(() -> stored(1).getUserRating() == 1);
        assertEquals(Integer.valueOf(1), stored(1).getLikesCount());
        assertEquals(1, stored(3).getUserRating());

        heart.performClick();
        await(() -> stored(1).getUserRating() == 0);
        assertEquals(Integer.valueOf(0), stored(1).getLikesCount());
    }

    @Test
    public void theHeartOnANotForMeTitleMakesItAFavourite() throws Exception {
        realm.executeTransaction(r -> NotForMe.create(1, r));
        assertEquals(-1, stored(1).getUserRating());
        ActivityProgram activity = open(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);
        ((ProgramFragmentPagerAdapter) pager.getAdapter()).getFragment(0).getView()
                .findViewById(R.id.fragment_audition_reminder_view_ll).performClick();
        await(() -> stored(1).getUserRating() == 1);
        assertEquals(1, stored(1).getUserRating());
        // Favouriting through the heart deletes the NotForMe entry instead of keeping both states.
        assertTrue(realm.where(NotForMe.class).findAll().isEmpty());
    }

    @Test
    public void aProgrammeTheServiceAirsAgainShowsTheOtherAiringsRowWhichOpensThem() throws Exception {
        // Station 3 is stored as owned, then sync pulls data from the local service. The test
        // opens the first upcoming programme on that station whose episode is -1.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(json("{'sid':3,'title':'Polsat','owned':true}", Station.class)));
        sync();
        int id = realm.where(Program.class).equalTo("stationId", 3).equalTo("episode", -1)
                .greaterThanOrEqualTo("startTime", now).findFirst().getId();
        ActivityProgram activity = open(id);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);
        View rerun = ((ProgramFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView()
                .findViewById(R.id.fragment_audition_rerun);

        assertEquals(View.VISIBLE, rerun.getVisibility());
        rerun.performClick();
        // The rerun row starts ActivityProgramRepeat with the opened id under "programId", the
        // same extra the repeat test builds by hand.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProgramRepeat.class.getName(), list.getComponent().getClassName());
        assertEquals(id, list.getIntExtra("programId", -1));
    }

    @Test
    public void theCastPartShowsTheDirectorThenEachActorWithTheirRole() throws Exception {
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(json("{'sid':3,'title':'Polsat','owned':true}", Station.class)));
        sync();
        // Each row is flattened to its actor text and then its role text. The director comes
        // first, with "Reżyseria" in the role slot, and is followed by each actor and role. A
        // programme with only a director gives two entries.
        assertEquals(Arrays.asList("Adam Wiśniewski", "Reżyseria", "Jan Kowalski", "Wójt", "Anna Nowak", "Nauczycielka"),
                castRows("Ranczo"));
        assertEquals(Arrays.asList("Adam Wiśniewski", "Reżyseria"), castRows("Wiadomości"));
    }

    private List<String> castRows(String title) throws InterruptedException {
        int id = realm.where(Program.class).equalTo("stationId", 3).equalTo("title", title)
                .greaterThanOrEqualTo("startTime", now).findFirst().getId();
        ActivityProgram activity = open(id);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_program_view_pager);
        RecyclerView cast = (RecyclerView) ((ProgramFragmentPagerAdapter) pager.getAdapter())
                .getFragment(pager.getCurrentItem()).getView().findViewById(R.id.program_cast_part_recycler_view);
        List<String> texts = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows past its visible area
        // would be missing.
        for (int i = 0; i < cast.getChildCount(); i++) {
            texts.add(((TextView) cast.getChildAt(i).findViewById(R.id.cast_text_actor)).getText().toString());
            texts.add(((TextView) cast.getChildAt(i).findViewById(R.id.cast_text_role)).getText().toString());
        }
        return texts;
    }

    @Test
    public void otherAiringsListTheSameEpisodesOtherTimes() throws Exception {
        ActivityProgramRepeat repeat = Robolectric.buildActivity(ActivityProgramRepeat.class,
                new Intent().putExtra("programId", 1)).setup().get();
        await(() -> false);
        RecyclerView list = (RecyclerView) repeat.findViewById(R.id.repeat_recycler_view);
        // Of the seeded programmes, only 3 shares programme 1's title and episode, and the list
        // holds exactly one row. The toolbar shows the shared title.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Film", ((TextView) repeat.findViewById(R.id.repeat_toolbar_title)).getText().toString());

        // Down at y 100 and up at y 400 after 50 ms makes a 300-pixel downward swipe, and that
        // swipe must finish the activity.
        repeat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        repeat.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(repeat.isFinishing());
    }
}
