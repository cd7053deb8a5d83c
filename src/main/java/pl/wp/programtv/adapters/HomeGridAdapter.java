/*
 * Feeds the home screen's outer list: one StationCell per station in the Realm results, then a
 * trailing EmptyCell, with advert cells spliced in as they arrive. The constructor and
 * refreshCells build the station cells first and then call requestAdverts, whose Rx subscription
 * delivers each loaded advert to onAdLoaded through AdvertLoadAction. onAdLoaded maps the slot to
 * a fixed target position and queues the view in pendingAdverts; insertPendingAdverts then moves
 * queued adverts into cells, shifting each one by the adverts already inserted before it. Each
 * station row owns a nested ProgramGridAdapter that calls back into refreshItemsFor and
 * getEnabled. setTimestamp forces rows to rebind, and each rebind stamps the cell with
 * getTimestamp().
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.factory.IAdvertViewConfig;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.home.BottomBannerItem;
import pl.wp.programtv.activity.home.EmptyCell;
import pl.wp.programtv.activity.home.GridCell;
import pl.wp.programtv.activity.home.StationCell;
import pl.wp.programtv.activity.home.TopBannerItem;
import pl.wp.programtv.componets.FiftongViewHome;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.old.R;

public class HomeGridAdapter extends FiftongViewHome.FiftongAdapter {

    /**
     * Adverts waiting to go into cells, keyed by target position counted among the cells as they
     * stood before any advert was added. A later advert for the same key replaces the earlier one.
     */
    private HashMap<Integer, GridCell> pendingAdverts;
    private ArrayList<GridCell> cells;
    private Handler handler;
    private io.realm.RealmResults<Station> stations;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Original target keys of adverts already inserted, used to offset later insertions;
     * requestAdverts clears it because every caller has just rebuilt cells without adverts.
     */
    private ArrayList<Integer> insertedPositions;
    private boolean pendingFlag = false;

    public HomeGridAdapter(final List<Station> data, Context context, RecyclerView recyclerView) {
        cells = new ArrayList<>();
        pendingAdverts = new HashMap<>();
        handler = new Handler();
        insertedPositions = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.context = context;

        // data must be Realm RealmResults or this cast throws; the live results are kept so
        // refreshCells and each nested ProgramGridAdapter read the current stations.
        stations = (io.realm.RealmResults<Station>) data;
        for (int i = 0; i < stations.size(); i++) {
            cells.add(new StationCell(stations.get(i)));
        }
        // With 10 stations, cells holds 11 entries before any advert is added.
        cells.add(new EmptyCell());

        // Requested only after cells is filled, because putAdvertView drops any advert whose
        // position is not below cells.size().
        requestAdverts();
    }

    private void requestAdverts() {
        insertedPositions.clear();
        // Each emitted bundle reaches onAdLoaded through AdvertLoadAction; errors and completion
        // go to ErrorLogAction and CompletedLogAction.
        SaggitariusAdvert.SagittaRXiusAdvert(new AdBundle.Builder()
                .withSiteUrl("https://tv.example")
                .withContentArray(new ArrayList<>())
                .withWidth(300)
                .withHeight(300)
                .withContext(context)
                .withRekId(235026)
                .withSlotsConfig(AdvertDisplay.homeGridSlotsConfig)
                .build())
                .subscribe(AdvertLoadAction.create(this),
                        ErrorLogAction.get(),
                        CompletedLogAction.get());
    }

    /**
     * Maps each slot to a target position: "003" to 4 and "005" to 14 as top banners, and "030" to
     * 9 and "031" to 19 as bottom banners built with the native config. "010" is handed to the
     * activity instead of the grid, and any other slot is ignored. insertPendingAdverts runs after
     * every bundle, ignored ones included.
     */
    void onAdLoaded(OnAdBundle adBundle) {

        switch (adBundle.getSlot()) {
            case "003":
                addAdvertCell(4, adBundle.getSaggitariusAdvert(), adBundle.getSlot(), adBundle.getResponse());
                break;
            case "030":
                addConfiguredAdvertCell(9, adBundle.getSaggitariusAdvert(), adBundle.getSlot(), adBundle.getResponse(), createAdvertConfig());
                break;
            case "005":
                addAdvertCell(14, adBundle.getSaggitariusAdvert(), adBundle.getSlot(), adBundle.getResponse());
                break;
            case "031":
                addConfiguredAdvertCell(19, adBundle.getSaggitariusAdvert(), adBundle.getSlot(), adBundle.getResponse(), createAdvertConfig());
                break;
            case "010":
                // The context passed to the constructor must be an ActivityHome for this slot, or
                // the cast throws.
                AdvertDisplay.showAdvertInActivity((ActivityHome) context, adBundle.getSaggitariusAdvert(), adBundle.getSlot());
                break;
        }

        Log.d("AdapterGrid", "loadedAdvert slot: " + adBundle.getSlot());
        insertPendingAdverts();
    }

    /**
     * Points the advert library at the native advert cell layout and its text and image views; the
     * web view id is returned as 0.
     */
    private IAdvertViewConfig createAdvertConfig() {
        return new IAdvertViewConfig() {
            @Override
            public int getLayoutId() {
                return R.layout.cell_advert_native;
            }

            @Override
            public int getTitleTextViewId() {
                return R.id.cell_advert_native_text;
            }

            @Override
            public int getImageViewId() {
                return R.id.cell_advert_native_imageView;
            }

            @Override
            public int getWebViewId() {
                return 0;
            }
        };
    }

    /**
     * Inserts queued adverts, shifting each by the adverts already placed before it. Example: an
     * advert already sits at key 4 and key 9 is queued, so the offset is 1 and it goes to list
     * index 10. Entries left after the break stay queued for a later pass.
     */
    private void insertPendingAdverts() {
        int insertedThisPass = 0;
        for (Map.Entry<Integer, GridCell> pair : pendingAdverts.entrySet()) {
            // Stops once a key reaches past the station cells; insertedThisPass discounts the adverts
            // added in this pass so the bound tracks the original size.
            if (pair.getKey() >= cells.size() - insertedThisPass) {
                break;
            }

            int offset = 0;
            for (Integer id : insertedPositions) {
                // Only keys strictly below this one shift it; an equal key adds nothing.
                offset = pair.getKey() > id ? ++offset : offset;
            }

            cells.add(pair.getKey() + offset, pair.getValue());

            notifyItemInserted(pair.getKey());
            // Stores the original key, not the shifted index, because offsets are computed by
            // comparing original keys.
            insertedPositions.add(pair.getKey());

            // Dropping the entry keeps a later pass from inserting the same advert again.
            pendingAdverts.remove(pair.getKey());
            ++insertedThisPass;
        }
    }

    /**
     * Without a config the library supplies its own view, queued as a TopBannerItem. The insertion
     * itself happens in the insertPendingAdverts call that follows in onAdLoaded; the delayed post
     * then redraws everything.
     */
    private void addAdvertCell(int index, SaggitariusAdvert saggitariusAdvert, String slot, Response response) {
        View view = saggitariusAdvert.getAdvertView(slot, null);
        this.putAdvertView(view, index);
        handler.postDelayed(DataSetChangedRunnable.create(this), 500);
    }

    private void addConfiguredAdvertCell(int index, SaggitariusAdvert saggitariusAdvert, String slot, Response response, IAdvertViewConfig config) {
        View view = saggitariusAdvert.getAdvertView(slot, config);
        this.putCommercialView(view, index);
        handler.postDelayed(DelayedRefreshRunnable.create(this), 500);
    }

    /**
     * Queues only positions inside the current cells: with 3 stations cells holds 4 entries, so an
     * advert for position 4 is dropped.
     */
    public void putAdvertView(View view, int position) {
        if (cells.size() > position) {
            pendingAdverts.put(position, new TopBannerItem(view));
        }
    }

    /**
     * Same bound as putAdvertView, but the view is wrapped as a BottomBannerItem.
     */
    public void putCommercialView(View view, int position) {
        if (cells.size() > position) {
            pendingAdverts.put(position, new BottomBannerItem(view));
        }
    }

    /**
     * Rebuilds the station cells from the live results, which drops both queued and already
     * inserted adverts, then asks for a new set of adverts.
     */
    public void refreshCells() {
        cells.clear();
        pendingAdverts.clear();
        for (int i = 0; i < stations.size(); i++) {
            cells.add(new StationCell(stations.get(i)));
        }
        cells.add(new EmptyCell());

        requestAdverts();

        // An exception from notifying is only logged, so the rebuilt cells still stand.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("AdapterGrid", "AdapterGrid: crash, lock load data: " + e.getLocalizedMessage());
        }
    }

    /**
     * Each row creates its own ProgramGridAdapter over all stations and wraps it in
     * AlphaInAnimationAdapter; that adapter shows nothing for a station until loadPrograms is
     * called on it.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {

        public View stationButton;
        public ImageView stationImage;
        public RecyclerView stationRecyclerView;
        public LinearLayoutManager layoutManager;
        public FiftongViewHome.FiftongAdapter adapterCallback;
        public ProgramGridAdapter programAdapter;

        public StationViewHolder(View v) {
            super(v);
            stationButton = v.findViewById(R.id.item_grid_home_station_button);
            stationImage = (ImageView) v.findViewById(R.id.item_grid_home_station_image);
            stationRecyclerView = (RecyclerView) v.findViewById(R.id.item_grid_home_recycler_view);

            programAdapter = new ProgramGridAdapter(stationRecyclerView, stations, HomeGridAdapter.this);
            jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter programsAdapter = new jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter(programAdapter);
            adapterCallback = HomeGridAdapter.this;
            stationRecyclerView.setAdapter(programsAdapter);

            // Vertical scrolling is turned off for the inner list, and an
            // IndexOutOfBoundsException during layout is logged instead of propagated.
            layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                    }
                }
            };
            stationRecyclerView.setLayoutManager(layoutManager);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public static class CommercialViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout commercialContainer;

        public CommercialViewHolder(View v) {
            super(v);

            commercialContainer = (LinearLayout) v.findViewById(R.id.adapter_grid_commercial);
        }
    }

    public static class NativeAdViewHolder extends CommercialViewHolder {
        public LinearLayout nativeContainer;

        public NativeAdViewHolder(View v) {
            super(v);

            nativeContainer = (LinearLayout) v.findViewById(R.id.adapter_grid_commercial_native);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_home, parent, false);
            viewHolder = new StationViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_grid_first_commercial, parent, false);
            viewHolder = new CommercialViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_grid_native_commercial, parent, false);
            viewHolder = new NativeAdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_home, parent, false);
            viewHolder = new EmptyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof EmptyViewHolder)) {
            cells.get(position).bindView(holder, context, this);
            cells.get(position).setTimestamp(getTimestamp());
        }
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);

        if (DeviceInfo.hasFourOrMoreCores()) {
            try {
                notifyItemRangeChanged(0, getItemCount());
            } catch (Exception e) {
                Log.d("AdapterGrid", recyclerView.isComputingLayout() + " setChosenValue: crash computing layout" + e.getLocalizedMessage());
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies every cell whose getId matches, so zero, one or several rows can be redrawn.
     */
    public void refreshItemsFor(int id) {
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getId() == id) {
                notifyItemChanged(i);
            }
        }
    }
}
