/*
 * Shows one station's programmes as a grid of rows, with a day bar above it and a station strip
 * for switching stations. setUpData reads the station id from the intent and marks the station
 * owned if it is not. It then wires the adapter, the day bar and the strip, and calls updateData.
 * updateData asks the web service for programmes only when none still to come are stored.
 * saveResponse writes the answer inside an async Realm transaction, and onTransactionSuccess posts
 * a reload of the rows to the list. Switching stations through the strip updates stationId and the
 * title, and posts updateTask on the handler.
 */
package pl.wp.programtv.activity.station;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import io.realm.Realm;

import java.util.List;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.adapters.StationGridAdapter;
import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.componets.bars.BarFilter;
import pl.wp.programtv.componets.bars.FilterListener;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.binder.ListEntry;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.data.ws.responses.IWsResponse;
import pl.wp.programtv.helpers.LayoutManagerTopScroll;
import pl.wp.programtv.old.R;

/**
 * One station's schedule, day by day.
 */
public class ActivityStation extends ActivityBase implements FiftongViewStation.FiftongMoveListener, FilterListener {

    private static final String TAG = "ActivityStation";

    private int stationId;
    private RecyclerView recyclerView;
    private FiftongViewStation fiftongView;
    private BarFilter barFilter;
    private StationGridAdapter adapter;
    private DataProvider dataProvider;
    /**
     * Handler and task for a station switch: the task is removed before each post, so at most one
     * is pending, and it is removed in onDestroy so it cannot run after the activity is destroyed.
     */
    private Handler handler = new Handler();
    private Runnable updateTask = StationUpdateTask.create(this);

    public static void start(Context context, int stationId) {
        // The extra key must match the one read in setUpData, where a missing extra falls back to
        // 0.
        context.startActivity(new Intent(context, ActivityStation.class).putExtra("stationId", stationId));
    }

    /**
     * A station opened from outside the strip (search, an advert) joins the owned stations, so the
     * strip can show it.
     */
    static void applyStationTransaction(int stationId, Realm realm) {
        // Uses the realm passed in by the running transaction; an unknown sid changes nothing.
        Station station = realm.where(Station.class).equalTo("sid", stationId).findFirst();
        if (station != null) {
            station.setOwned(true);
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_station_list);
        fiftongView = (FiftongViewStation) findViewById(R.id.activity_station_fiftong);
        barFilter = (BarFilter) findViewById(R.id.activity_station_days);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station;
    }

    @Override
    protected void setUpData() {
        dataProvider = new DataProvider(getApplicationContext());
        // The same "stationId" key that start writes.
        stationId = getIntent().getIntExtra("stationId", 0);
        Station station = Realm.getDefaultInstance().where(Station.class).equalTo("sid", stationId).findFirst();
        // The transaction is started only for a stored station that is not yet owned, so already
        // owned or unknown ids cost no write.
        if (station != null && !station.isOwned()) {
            Realm.getDefaultInstance().executeTransaction(StationIdTransaction.create(stationId));
        }

        LayoutManagerTopScroll layoutManager = new LayoutManagerTopScroll(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StationGridAdapter(this, layoutManager);
        recyclerView.setAdapter(adapter);
        // Every rebuild of the rows (first load, station switch, reload) reports its range as
        // changed; the bar then takes the new day headers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                barFilter.setFilters(adapter.getDayHeaders(), true);
                selectVisibleDay();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                selectVisibleDay();
            }
        });
        barFilter.setListener(this);
        // The strip gets its item size from dimension resources before it is given the list and
        // the starting station.
        fiftongView.setItemSize(getResources().getDimensionPixelSize(R.dimen.station_strip_item_width),
                getResources().getDimensionPixelSize(R.dimen.station_strip_height));
        fiftongView.setScrollList(recyclerView);
        fiftongView.setOnFiftiongMoveListener(this);
        fiftongView.setStartPosition(stationId);
        showTitle();
        updateData();
    }

    @Override
    public void onStationChanged(long sid) {
        // The strip reports sids as long; they are narrowed to the int ids used for queries.
        stationId = (int) sid;
        showTitle();
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    @Override
    public void onDxScrolled(int dx) {
    }

    @Override
    public void onFilterSelected(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * The day of the top row is the last day header starting at or before it.
     */
    private void selectVisibleDay() {
        List<ListEntry> days = adapter.getDayHeaders();
        // Example: headers with ids 0, 12 and 30 and a top row of 15 give day 1, because 12 ≤ 15 <
        // 30. With no headers, or a top of -1 while nothing is laid out, the loop never runs and
        // day 0 is selected.
        int top = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int day = 0;
        while (day + 1 < days.size() && days.get(day + 1).getId() <= top) {
            day++;
        }
        barFilter.selectFilter(day);
    }

    private void showTitle() {
        Station station = Realm.getDefaultInstance().where(Station.class).equalTo("sid", stationId).findFirst();
        if (station != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(station.getTitle());
        }
    }

    /**
     * The shown station's programmes are asked of the web service when the store has none still
     * to come, as for a station that was not owned until now.
     */
    void updateData() {
        // Counts the station's programmes whose endTime is now or later; anything above zero skips
        // the request.
        long stored = Realm.getDefaultInstance().where(Program.class).equalTo("stationId", stationId)
                .greaterThanOrEqualTo("endTime", TimeUtils.nowSeconds()).count();
        if (stored == 0) {
            dataProvider.getWebService().getStationPrograms(stationId, response ->
                    Realm.getDefaultInstance().executeTransactionAsync(StationResponseTransaction.create(this, response),
                            StationRefreshCallback.create(this), StationErrorCallback.create(this)));
        }
    }

    void saveResponse(IWsResponse response, Realm realm) {
        // An unsuccessful answer, or HTTP 304 (not modified), leaves the store unchanged.
        if (response.isSuccessful() && response.getHttpCode() != 304) {
            List<Program> programs = (List<Program>) response.getData();
            // Stored programmes overlapping the fetched ones are removed first
            for (Program program : programs) {
                // Deletes the station's stored programmes starting within [start, end) of each
                // fetched one. Example: a fetched 20:00–21:00 removes stored rows starting at
                // 20:00 or 20:30, but not one at 21:00.
                realm.where(Program.class)
                        .equalTo("stationId", program.getStationId())
                        .greaterThanOrEqualTo("startTime", program.getStartTime())
                        .lessThan("startTime", program.getEndTime())
                        .findAll().deleteAllFromRealm();
            }
            // Inserts the fetched programmes, or overwrites stored ones with the same primary key.
            realm.copyToRealmOrUpdate(programs);
        }
    }

    void onTransactionSuccess() {
        recyclerView.post(StationReloadTask.create(this));
    }

    void onTransactionError(Throwable throwable) {
        Log.e(TAG, "saving the station's programmes failed", throwable);
    }

    /**
     * Rebuilds the rows of the selected station from the store.
     */
    void reloadData() {
        // Reassigning the current selected id is what makes the adapter rebuild its rows; a
        // finishing activity is skipped.
        if (!isFinishing()) {
            adapter.setSelectedId(adapter.getSelectedId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTask);
        // Null only if the activity is destroyed before setUpData ran.
        if (dataProvider != null) {
            dataProvider.close();
        }
    }
}
