/*
 * Lists the programmes of one station whose ids were handed in, in order of start time. start
 * packs the station id, the station name for the toolbar title and the programme ids into the
 * intent. setUpData reads them back, queries every programme of that station from the Realm sorted
 * ascending, and keeps as ProgramBinder rows those whose id is in the list. These rows go to
 * StationAdvertAdapter. The DataProvider opened there is closed in onDestroy.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import io.realm.Sort;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.adapters.StationAdvertAdapter;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.binder.ItemBinder;
import pl.wp.programtv.data.binder.ProgramBinder;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

/**
 * A sponsor's programmes on a station, in airing order, with the sponsor's advert as the second
 * row.
 */
public class ActivityAdvert extends ActivityBase {

    private RecyclerView recyclerView;
    private StationAdvertAdapter adapter;
    private DataProvider dataProvider;

    public static void start(Context context, int stationId, String stationName, List<Integer> programIds) {
        context.startActivity(new Intent(context, ActivityAdvert.class)
                .putExtra("stationId", stationId)
                .putExtra("stationName", stationName)
                .putIntegerArrayListExtra("programIds", new ArrayList<>(programIds)));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("stationName"));
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_advert_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationAdvertAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpData() {
        dataProvider = new DataProvider(getApplicationContext());
        List<Integer> programIds = getIntent().getIntegerArrayListExtra("programIds");
        int stationId = getIntent().getIntExtra("stationId", 0);
        List<ItemBinder> items = new ArrayList<>();
        // The order comes from this query, not from programIds, so the caller's order of ids does
        // not matter. Ids with no matching programme on this station simply produce no row.
        for (Program program : dataProvider.openDatabase().getRealm().where(Program.class)
                .equalTo("stationId", stationId).findAllSorted("startTime", Sort.ASCENDING)) {
            // contains scans the id list once per programme of the station, so the work grows with
            // the size of both lists.
            if (programIds.contains(program.getId())) {
                items.add(new ProgramBinder(program));
            }
        }
        adapter.setItems(items);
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
        return R.layout.activity_advert;
    }
}
