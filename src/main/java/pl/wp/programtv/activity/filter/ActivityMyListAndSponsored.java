/*
 * Shows either the recommended programmes or the user's own list, which is programmes rated 1 plus
 * programmes that have a reminder, keeping only those that have not ended yet. setUpData queries
 * the Realm opened through a DataProvider, merges the programmes and sorts them by start time.
 * buildItems then turns them into a flat list of binders, with a day header inserted wherever the
 * day changes. The DataProvider is created in setUpData and closed in onDestroy, so the database
 * stays open for as long as the list is shown.
 */
package pl.wp.programtv.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.adapters.ProgramListAdapter;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.binder.HighlightedProgramBinder;
import pl.wp.programtv.data.binder.ItemBinder;
import pl.wp.programtv.data.binder.RecommendedProgramBinder;
import pl.wp.programtv.data.binder.TextBinder;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

/**
 * The user's list (favourite and reminded programmes), or the recommended programmes, from now
 * on, under day headers.
 */
public class ActivityMyListAndSponsored extends ActivityBase {

    private RecyclerView recyclerView;
    private View emptyView;
    private ProgramListAdapter adapter;
    private DataProvider dataProvider;

    /**
     * Both flags travel as boolean extras. The recommended flag picks both the query and the
     * toolbar title.
     */
    public static void start(Context context, boolean recommended, boolean fromMore) {
        context.startActivity(new Intent(context, ActivityMyListAndSponsored.class)
                .putExtra("recommended", recommended)
                .putExtra("fromMore", fromMore));
    }

    /**
     * Read from the intent on every call. A missing extra means the user's own list.
     */
    private boolean isRecommended() {
        return getIntent().getBooleanExtra("recommended", false);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(isRecommended() ? R.string.STR_RECOMMENDED : R.string.STR_MY_LIST);
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_my_list_and_sponsored_recycler_view);
        emptyView = findViewById(R.id.activity_my_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProgramListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpData() {
        dataProvider = new DataProvider(getApplicationContext());
        Realm realm = dataProvider.openDatabase().getRealm();
        List<Program> programs = new ArrayList<>();
        if (isRecommended()) {
            // The query already sorts recommended programmes. A programme counts while its end
            // time is not before now, so one that is still airing is kept.
            programs.addAll(realm.where(Program.class).equalTo("recommended", true)
                    .greaterThanOrEqualTo("endTime", TimeUtils.nowSeconds()).findAllSorted("startTime", Sort.ASCENDING));
        } else {
            // Rated programmes come back unsorted here because reminders are merged in below and
            // the whole list is sorted afterwards.
            programs.addAll(realm.where(Program.class).equalTo("userRating", 1)
                    .greaterThanOrEqualTo("endTime", TimeUtils.nowSeconds()).findAll());
            for (Reminder reminder : realm.where(Reminder.class).findAll()) {
                Program program = reminder.getProgram();
                // A reminder whose programme is null or has ended is skipped. A programme already
                // in the list through its rating is not added a second time.
                if (program != null && program.getEndTime() >= TimeUtils.nowSeconds() && !programs.contains(program)) {
                    programs.add(program);
                }
            }
            Collections.sort(programs, new Comparator<Program>() {
                @Override
                public int compare(Program a, Program b) {
                    // Long.compare orders the programmes ascending by start time without
                    // subtracting two longs and narrowing the result.
                    return Long.compare(a.getStartTime(), b.getStartTime());
                }
            });
        }
        adapter.setItems(buildItems(programs));
        // Visibility follows the programme count, not the item count. With no programmes, no
        // headers are built either, so the screen shows only the empty view.
        emptyView.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects the programmes sorted by start time: two programmes on one day and one on the next
     * give header, row, row, header, row. Unsorted input would give one day several headers,
     * because only the previous title is compared.
     */
    private List<ItemBinder> buildItems(List<Program> programs) {
        List<ItemBinder> items = new ArrayList<>();
        // Starting at null makes the first programme always open a header.
        String lastDay = null;
        for (Program program : programs) {
            // Titles are compared after upper-casing, so the header text and the comparison use
            // the same string.
            String day = TimeUtils.getDayTitle(this, program.getStartTime()).toUpperCase();
            if (!day.equals(lastDay)) {
                items.add(new TextBinder(day));
                lastDay = day;
            }
            // In either mode a recommended programme gets the recommended row style, so one that
            // is also on the user's list shows as recommended.
            items.add(program.isRecommended() ? new RecommendedProgramBinder(program) : new HighlightedProgramBinder(program));
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before setUpData has created the provider.
        if (dataProvider != null) {
            dataProvider.close();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_list_and_sponsored;
    }
}
