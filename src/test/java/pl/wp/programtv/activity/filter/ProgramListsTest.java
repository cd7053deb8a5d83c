package pl.wp.programtv.activity.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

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
import pl.wp.programtv.adapters.ProgramListAdapter;
import pl.wp.programtv.adapters.StationAdvertAdapter;
import pl.wp.programtv.componets.settings.CategoryViewHolder;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class ProgramListsTest {

    /**
     * This is a fragment of the single-quoted JSON added to a programme. FILM + "'Komedia'}]"
     * gives ,'categories':[{'name':'Film'}],'subcategories':[{'name':'Komedia'}].
     */
    private static final String FILM = ",'categories':[{'name':'Film'}],'subcategories':[{'name':";
    private final Realm realm = Realm.getDefaultInstance();
    /**
     * Both times are taken once per test, and every seeded programme is timed relative to them.
     */
    private final long now = TimeUtils.nowSeconds();
    private final long today = TimeUtils.todayStartSeconds();
    private StandInAdServer adServer;

    @Before
    public void setUp() throws Exception {
        adServer = new StandInAdServer(0);
        System.setProperty("saggitarius.server", adServer.getAdvertUrl());
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka','owned':true}", Station.class));
            // Miś starts in a minute. Rejs is 12 h after tomorrow's start. Seksmisja is 12 h after
            // the start of the day three days on. Potop, the only recommended one and the only
            // Dramat, is 1 h after tomorrow's start. Stary mecz ended an hour ago.
            r.copyToRealmOrUpdate(Arrays.asList(
                    program(1, "Miś", now + 60, now + 120, FILM + "'Komedia'}]"),
                    program(2, "Rejs", today + 86400 + 43200, today + 86400 + 50000, FILM + "'Komedia'}]"),
                    program(3, "Seksmisja", today + 3 * 86400 + 43200, today + 3 * 86400 + 50000, FILM + "'Komedia'}]"),
                    program(4, "Potop", today + 86400 + 3600, today + 86400 + 7200, FILM + "'Dramat'}],'recommended':true"),
                    program(5, "Stary mecz", now - 7200, now - 3600, FILM + "'Komedia'}]")));
            // The category's subcategories give the pager its pages, in this order: Komedia, then
            // Dramat.
            r.copyToRealmOrUpdate(json("{'name':'Film','subcategories':[{'name':'Komedia'},{'name':'Dramat'}]}", Category.class));
        });
    }

    @After
    public void tearDown() {
        adServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Takes the intent that the screen's static start queued, so start must come first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String day(long seconds) {
        // Builds the expected form of a day header: "H:" followed by the day title upper-cased.
        return "H:" + TimeUtils.getDayTitle(RuntimeEnvironment.getApplication(), seconds).toUpperCase();
    }

    /** Each row as its title; day headers as "H:" and the header text. */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is made and bound for every position, instead of reading the
            // RecyclerView's children, so rows off screen are counted too.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            // Advert rows are recorded as "advert" without being bound.
            if (holder instanceof StationAdvertAdapter.AdvertViewHolder) {
                rows.add("advert");
                continue;
            }
            adapter.onBindViewHolder(holder, i);
            // A holder of any other type adds no row.
            if (holder instanceof CategoryViewHolder) {
                rows.add("H:" + ((CategoryViewHolder) holder).titleView.getText());
            } else if (holder instanceof ProgramListAdapter.SearchProgramViewHolder) {
                rows.add(((ProgramListAdapter.SearchProgramViewHolder) holder).titleView.getText().toString());
            } else if (holder instanceof StationAdvertAdapter.ProgramViewHolder) {
                rows.add(((StationAdvertAdapter.ProgramViewHolder) holder).titleView.getText().toString());
            }
        }
        return rows;
    }

    private static List<String> page(AppCompatActivity activity, String subcategory) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Picks the page whose fragment argument names the subcategory. Every fragment is
            // expected to have arguments.
            if (subcategory.equals(fragment.getArguments().getString("fragment_subcategory_filter_name"))) {
                return rows((RecyclerView) fragment.getView().findViewById(R.id.category_filter_recycler_view));
            }
        }
        throw new AssertionError("no page " + subcategory);
    }

    @Test
    public void aCategoryShowsTheComingWeeksProgrammesOfEachSubcategoryUnderDayHeaders() {
        ActivityCategoriesFilter.start(RuntimeEnvironment.getApplication(), "Film", 0xFF3F51B5);
        ActivityCategoriesFilter activity = open(ActivityCategoriesFilter.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_categories_filter_pager);
        // Dramat is page 1, so Komedia is page 0.
        assertEquals("Dramat", pager.getAdapter().getPageTitle(1));

        // Komedia lists Miś under today's header, Rejs under tomorrow's and Seksmisja under the
        // third day's. Stary mecz has already ended and is absent.
        assertEquals(Arrays.asList(day(now), "Miś", day(today + 86400), "Rejs", day(today + 3 * 86400), "Seksmisja"),
                page(activity, "Komedia"));
        // Moving to page 1 and idling lets the pager settle before Dramat's page is read.
        pager.setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList(day(today + 86400), "Potop"), page(activity, "Dramat"));
    }

    @Test
    public void myListHoldsFavouriteAndRemindedProgrammesAndRecommendedTheRecommendedOnes() {
        realm.executeTransaction(r -> {
            // Favourites are 3 and 5, with a reminder for 2. The list shows only Rejs and
            // Seksmisja, because 5 has already ended.
            Favourite.create(3, r);
            Favourite.create(5, r);
            Reminder.create(RuntimeEnvironment.getApplication(), r, 2, 600);
        });
        ActivityMyListAndSponsored.start(RuntimeEnvironment.getApplication(), false, false);
        ActivityMyListAndSponsored myList = open(ActivityMyListAndSponsored.class);
        assertEquals(Arrays.asList(day(today + 86400), "Rejs", day(today + 3 * 86400), "Seksmisja"),
                rows((RecyclerView) myList.findViewById(R.id.activity_my_list_and_sponsored_recycler_view)));

        // With the first flag true, the screen shows recommended programmes instead, and only
        // Potop is marked recommended.
        ActivityMyListAndSponsored.start(RuntimeEnvironment.getApplication(), true, false);
        ActivityMyListAndSponsored recommended = open(ActivityMyListAndSponsored.class);
        assertEquals(Arrays.asList(day(today + 86400), "Potop"),
                rows((RecyclerView) recommended.findViewById(R.id.activity_my_list_and_sponsored_recycler_view)));
    }

    @Test
    public void aSponsorsListShowsItsProgrammesOnTheStationInAiringOrder() throws InterruptedException {
        // The ids are given as 3, 1, 4, yet the rows must follow airing order: Miś, Potop,
        // Seksmisja, with the advert row in second place.
        ActivityAdvert.start(RuntimeEnvironment.getApplication(), 5, "Jedynka", Arrays.asList(3, 1, 4));
        ActivityAdvert activity = open(ActivityAdvert.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_advert_recycler_view);
        // The advert row comes with the ad server's answer.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(Arrays.asList("Miś", "advert", "Potop", "Seksmisja"), rows(list));
    }
}
