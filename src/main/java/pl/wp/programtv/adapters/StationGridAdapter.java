/*
 * Builds the rows of one station's schedule grid from Realm programs and feeds them to a
 * RecyclerView. setSelectedId drives each rebuild. updateItems anchors currentTime on the first
 * visible program, then buildItems queries programs from today's start, inserts advert rows where
 * the schedule first reaches 9, 13 and 20 o'clock, picks a renderer for each program relative to
 * the current one and records day headers. After that, the changed range is notified and the list
 * is scrolled. Advert views arrive asynchronously from loadAd, are stored in adViews by view type
 * and are attached when commercial rows bind. items and visiblePrograms are parallel lists indexed
 * by row.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.factory.IAdvertViewConfig;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.activity.station.CustomViewRenderer;
import pl.wp.programtv.activity.station.StationBlankItem;
import pl.wp.programtv.activity.station.StationItemRenderer;
import pl.wp.programtv.activity.station.StationNowPhotoItem;
import pl.wp.programtv.activity.station.StationPhotoItem;
import pl.wp.programtv.activity.station.StationProgressItem;
import pl.wp.programtv.activity.station.StationSpacerItem;
import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.binder.ListEntry;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.helpers.LayoutManagerTopScroll;
import pl.wp.programtv.old.R;

public class StationGridAdapter extends FiftongViewStation.FiftongAdapter {
    /**
     * Stays true until a scroll runs with a non-empty row list; while it is true,
     * scrollToCurrentProgram uses scrollPosition instead of searching by time.
     */
    private boolean firstLoad = true;
    private Context context;
    /**
     * Kept index-aligned with items, so scrollToCurrentProgram and updateItems can read a row's
     * start time by its row index.
     */
    private List<Program> visiblePrograms = new ArrayList<>();
    private List<StationItemRenderer> items;
    /**
     * Advert views keyed by the commercial view type 5, 6 or 7 that showAdView or
     * showAdViewWithConfig received, not by row position.
     */
    private HashMap<Integer, View> adViews = new HashMap<>();
    /**
     * Reset to 0 on each station change, and set by isSlotBoundary to the hour of the last matched
     * advert slot.
     */
    private int adPosition = 0;
    private ArrayList<Integer> adIndexes = new ArrayList<>();
    /**
     * Created on the constructing thread, so the delayed refresh runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
	
	private LayoutManagerTopScroll layoutManager;
	/**
	 * Time anchor for scrolling: updateItems sets it to the first visible program's start, or to
	 * now when that program cannot be read.
	 */
	private DateTime currentTime = DateTime.now();
    /**
     * An index into the queried program list, not into items, of the first program not counted as
     * ended.
     */
    private int currentIndex;
    /**
     * Row index of the current program, recorded by buildItems after any advert row placed before
     * it.
     */
    private int scrollPosition = 0;
    /**
     * Day code of the previous program during buildItems; it is reset to -1 before each build, and
     * a header is added whenever a program's code differs from it.
     */
    private int lastDayCode = -1;
    private List<ListEntry> dayHeaders = new ArrayList<>();

	public StationGridAdapter(Context context, LinearLayoutManager layoutManager)
	{
		this.context = context;
        this.items = new ArrayList<>();
		// The manager must be a LayoutManagerTopScroll, since any other LinearLayoutManager fails
		// this cast. context is set before loadAd because the advert request is built with it.
		this.layoutManager = (LayoutManagerTopScroll) layoutManager;

        loadAd();
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View v = inflater.inflate(R.layout.item_activity_station_small_inactive, parent, false);
                return new ProgramHolder(v);
            }
            case 1: {
                View v = inflater.inflate(R.layout.item_activity_station_big, parent, false);
                return new BigProgramHolder(v);
            }
            case 2: {
                View v = inflater.inflate(R.layout.item_activity_station_small, parent, false);
                return new ProgramHolder(v);
            }
            case 3: {
                View v = inflater.inflate(R.layout.item_activity_station_big_img, parent, false);
                return new BigImageProgramHolder(v);
            }
            case 4: {
                View v = inflater.inflate(R.layout.item_activity_station_small_img, parent, false);
                return new ImageProgramHolder(v);
            }
            
            case 5: {
                View v = inflater.inflate(R.layout.adapter_grid_native_commercial, parent, false);
                return new NativeCommercialHolder(v, viewType);
            }
            case 6: {
                View v = inflater.inflate(R.layout.adapter_grid_native_commercial, parent, false);
                return new NativeCommercialHolder(v, viewType);
            }
            case 7: {
                View v = inflater.inflate(R.layout.adapter_station_commercial, parent, false);
                return new CommercialHolder(v, viewType);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the renderers; buildItems creates advert rows as CustomViewRenderer with
        // 5, 6 or 7, the numbers handled as commercial types in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Program rows bind their renderer and get a click listener tied to this row position.
        if (viewHolder instanceof ProgramHolder) {
            items.get(position).bind(viewHolder, context);
            viewHolder.itemView.setOnClickListener(ItemClickListener.create(this, position));
        } else if (viewHolder instanceof CommercialHolder) {
            // The holder's position field holds its view type, so a type 6 row gets the view
            // stored under 6. Before that advert loads, the lookup yields null and the renderer is
            // given null.
            View adView = adViews.get(((CommercialHolder) viewHolder).position);
            ((CustomViewRenderer)items.get(position)).setCustomView(adView);
            items.get(position).bind(viewHolder, context);
        }
    }

    void onItemClick(int position, View v) {
        // A position at or beyond the current row count is ignored, so a listener bound before the
        // list shrank does nothing.
        if (this.items.size() > position) {
            items.get(position).recycle();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void setSelectedId(long selectedId) {
        super.setSelectedId(selectedId);
        // On a station change, the slot marker and day headers are reset and the rows are rebuilt
        // and notified. Only then is the list scrolled, because scrolling reads the new items and
        // visiblePrograms.
        adPosition = 0;
        dayHeaders.clear();
        updateItems();
        scrollToCurrentProgram();
    }

    private void scrollToCurrentProgram() {
        // On the first load with rows the position of the current program, recorded by buildItems,
        // is used; after that the first program row starting at or after currentTime is used.
        if (!this.firstLoad) {
            // Row i is read from both visiblePrograms and items because the lists are parallel.
            // Example: with rows 12:00, an advert carrying 13:00, 13:00 and 14:00, and currentTime
            // 13:00, row 1 is skipped as an advert and row 2 is chosen. If no row qualifies, i
            // ends at the row count.
            int i = 0;
            for (i = 0; i < visiblePrograms.size(); i++) {
                DateTime programStart = new DateTime(visiblePrograms.get(i).getStartTimeInMillis());
                if (!(items.get(i) instanceof CustomViewRenderer) && (programStart.isEqual(currentTime) || programStart.isAfter(currentTime))) {
                    break;
                }
            }
            
            layoutManager.scrollToPositionWithOffset(i, 0);
        } else {
            layoutManager.scrollToPositionWithOffset(this.scrollPosition, 0);
        }
        // An empty build keeps firstLoad true, so the next rebuild again uses the recorded
        // current-program row.
        this.firstLoad = items.isEmpty();
    }


	private void updateItems()
	{
        // currentTime is read from the old rows before they are rebuilt. It falls back to now for
        // an unknown first visible position, one past the old list, or a deleted or unloaded
        // program.
        if (visiblePrograms != null && !visiblePrograms.isEmpty()) {
            final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || firstVisibleItemPosition >= visiblePrograms.size() || !visiblePrograms.get(firstVisibleItemPosition).isValid() || !visiblePrograms.get(firstVisibleItemPosition).isLoaded()) {
                this.currentTime = DateTime.now();
            } else {
                this.currentTime = new DateTime(visiblePrograms.get(firstVisibleItemPosition).getStartTimeInMillis());
            }
        }
        int oldListSize = items != null ? items.size() : 0;
        items = buildItems();
        // Notifications follow the size difference. For example, 10 old and 7 new rows report rows
        // 0 to 6 changed and 3 removed from 7; 7 old and 10 new rows report 0 to 6 changed and 3
        // inserted at 7.
        if (oldListSize > items.size()) {
            notifyItemRangeChanged(0, items.size());
            notifyItemRangeRemoved(items.size(), oldListSize - items.size());
        } else if (oldListSize == items.size()) {
            notifyItemRangeChanged(0, oldListSize);
        } else {
            notifyItemRangeChanged(0, oldListSize);
            notifyItemRangeInserted(oldListSize, items.size() - oldListSize);
        }
	}

    private void loadAd() {
        // One request covers the slots in the station slot config. Each emitted bundle reaches
        // onAdLoaded, while errors and completion are only logged.
        SaggitariusAdvert.SagittaRXiusAdvert(new AdBundle
                .Builder()
                .withSiteUrl("https://guide.example")
                .withContentArray(new ArrayList<String>())
                .withWidth(300)
                .withHeight(300)
                .withContext(context)
                .withRekId(235027)
                .withSlotsConfig(AdvertDisplay.stationSlotsConfig)
                .build())
                .subscribe(AdBundleAction.create(this), AdErrorAction.create(), AdCompletedAction.create());
    }

    void onAdLoaded(OnAdBundle adBundle) {
        // Slots 030 and 031 become native advert views of types 5 and 6, and slot 005 becomes a
        // plain view of type 7. Slot 010 is shown by the activity itself, which requires context
        // to be an ActivityStation. Any other slot changes nothing but the refresh below.
        switch (adBundle.getSlot()) {
            case "030":
                this.showAdViewWithConfig(
                        5,
                        adBundle.getSaggitariusAdvert(),
                        adBundle.getSlot(),
                        adBundle.getResponse(),
                        createAdViewConfig());
                break;
            case "031":
                this.showAdViewWithConfig(
                        6,
                        adBundle.getSaggitariusAdvert(),
                        adBundle.getSlot(),
                        adBundle.getResponse(),
                        createAdViewConfig());
                break;
            case "005":
                this.showAdView(
                        7,
                        adBundle.getSaggitariusAdvert(),
                        adBundle.getSlot(),
                        adBundle.getResponse());
                break;
            case "010": {
                ActivityStation activity = (ActivityStation) this.context;
                AdvertDisplay.showAdvertInActivity(
                        activity,
                        adBundle.getSaggitariusAdvert(),
                        adBundle.getSlot());
                break;
            }
        }
        // Rows are rebound at once here; for slots 030, 031 and 005 they are rebound again when
        // the runnable posted 500 ms later runs.
        this.notifyDataSetChanged();
        Log.d("AdapterGrid", "loadedAdvert slot: " + adBundle.getSlot());
    }

    /**
     * Supplies the native advert layout and the ids of its title text view and image view.
     */
    private IAdvertViewConfig createAdViewConfig() {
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

    private void showAdView(int type, SaggitariusAdvert saggitariusAdvert, String slot, Response response) {
        this.putAdView(saggitariusAdvert.getAdvertView(slot, null), type);

        // The refresh is delayed 500 ms on the handler and comes after the immediate notify in
        // onAdLoaded.
        handler.postDelayed(NotifyAfterAdRunnable.create(this), 500);
    }

    public void putAdView(View view, int adId) {
        // A later view for the same type replaces the earlier one.
        adViews.put(adId, view);
    }

    private void showAdViewWithConfig(int type, SaggitariusAdvert saggitariusAdvert, String slot, Response response, IAdvertViewConfig config) {
        this.storeAdView(saggitariusAdvert.getAdvertView(slot, config), type);

        handler.postDelayed(NotifyAfterAdConfigRunnable.create(this), 500);
    }

    public void storeAdView(View view, int adId) {
        // Like putAdView, it keeps one view per type, and the last one stored wins.
        adViews.put(adId, view);
    }

    /**
     * Rebuilds the rows and, as side effects, visiblePrograms, dayHeaders, scrollPosition and
     * currentIndex. visiblePrograms holds the program of each row, so an advert row repeats the
     * program after it.
     */
    public List<StationItemRenderer> buildItems() {
        // Per-build state is reset so repeated builds do not append to the previous headers and
        // rows.
        dayHeaders.clear();
        visiblePrograms.clear();
        scrollPosition = 0;
        lastDayCode = -1;

        List<Program> programs = queryPrograms();
        List<StationItemRenderer> items = new ArrayList<>();

        // The count of programs from today's start that ended before now serves as the current
        // program's index in the start-sorted list. For example, 5 ended programs make index 5
        // current.
        currentIndex = countPastPrograms();

		for (int i = 0; i < programs.size(); i++) {
            long startTime = programs.get(i).getStartTime();
            // A header records the row index where a new day starts. It is added before any advert
            // row for that program, so it points at the advert row when one follows.
            if (lastDayCode != TimeUtils.daysUntil(startTime)) {
                dayHeaders.add(new ListEntry(items.size(), TimeUtils.getDayTitle(context, startTime)));
            }
            lastDayCode = TimeUtils.daysUntil(startTime);

            // advert rows go where the schedule first reaches 9:00, 13:00 and 20:00
            if (isSlotBoundary(programs.get(i), i == 0 ? null : programs.get(i - 1), 9)) {
                visiblePrograms.add(programs.get(i));
                items.add(new CustomViewRenderer(5));
            } else if (isSlotBoundary(programs.get(i), i == 0 ? null : programs.get(i - 1), 13)) {
                visiblePrograms.add(programs.get(i));
                // Only the 13 and 20 o'clock rows are recorded, each as the program index plus the
                // number of entries already recorded.
                adIndexes.add(adIndexes.size() + i);
                items.add(new CustomViewRenderer(6));
            } else if (isSlotBoundary(programs.get(i), i == 0 ? null : programs.get(i - 1), 20)) {
                visiblePrograms.add(programs.get(i));
                adIndexes.add(adIndexes.size() + i);
                items.add(new CustomViewRenderer(7));
            }

            // Programs before currentIndex become spacer rows and the one at currentIndex becomes
            // a highlighted row; later ones become photo or blank rows. A photo row needs both the
            // recommended flag and a non-null photo.
            if (i < currentIndex) {
                visiblePrograms.add(programs.get(i));
                items.add(new StationSpacerItem(programs.get(i), this));
            } else if (i == currentIndex) {
                visiblePrograms.add(programs.get(i));
                // Taken after any advert row was added for this program, so the scroll lands on
                // the program row itself.
                scrollPosition = items.size();
				// A current program that is on air gets a now-photo or progress row; otherwise it
				// gets the same photo-or-blank choice as a later program.
				if (TimeUtils.isOnNow(programs.get(i))) {
					if (programs.get(i).isRecommended() && programs.get(i).getPhoto(context) != null) {
						items.add(new StationNowPhotoItem(programs.get(i), this));
					} else {
						items.add(new StationProgressItem(programs.get(i), this));
					}
				} else if (programs.get(i).isRecommended() && programs.get(i).getPhoto(context) != null) {
                    items.add(new StationPhotoItem(programs.get(i), this));
				} else {
					items.add(new StationBlankItem(programs.get(i), this));
				}
            } else {
                visiblePrograms.add(programs.get(i));
                if (programs.get(i).isRecommended() && programs.get(i).getPhoto(context) != null) {
                    items.add(new StationPhotoItem(programs.get(i), this));
                } else {
					items.add(new StationBlankItem(programs.get(i), this));
				}
            }
        }
		
		// Only the last day header added is marked selected.
		if (!dayHeaders.isEmpty()) {
            dayHeaders.get(dayHeaders.size() - 1).setSelected(true);
        }

        return items;
	}

    /**
     * Returns true when this program is the first to start at or after slotHour: its hour reaches
     * slotHour and the previous program's hour did not. Example for 13: 12:30 then 13:05 gives
     * true, while 13:05 then 13:40 gives false. When true, slotHour is recorded in adPosition.
     */
    private boolean isSlotBoundary(Program currentProgram, Program previousProgram, int slotHour) {
        boolean result = false;
        if (TimeUtils.hourOf(currentProgram.getStartTime()) >= slotHour) {
            if (previousProgram == null || TimeUtils.hourOf(previousProgram.getStartTime()) < slotHour) {
                Log.d("Program", TimeUtils.formatTimeSeconds(currentProgram.getStartTime()) + ":" + TimeUtils.formatMinutes(currentProgram.getStartTime()));
                adPosition = slotHour;
                result = true;
            }
        }
        return result;
    }

    private List<Program> queryPrograms() {
        // The station id is the selected id cast to int. Results start at today's start and are
        // sorted by start time, which buildItems relies on for its slot boundaries and current
        // index.
        io.realm.RealmResults<Program> results = io.realm.Realm.getDefaultInstance().where(Program.class).equalTo("stationId", (int)getSelectedId()).greaterThanOrEqualTo("startTime", TimeUtils.todayStartSeconds()).findAllSorted("startTime");
        // One-shot listener: the first change rebuilds the rows, which runs a fresh query with its
        // own listener, and then removes every listener on this result.
        results.addChangeListener(new io.realm.RealmChangeListener<io.realm.RealmResults<Program>>() {
            @Override
            public void onChange(io.realm.RealmResults<Program> element) {
                updateItems();
                results.removeChangeListeners();
            }
        });
        return results;
    }

    private int countPastPrograms() {
        // Uses the same station and start filter as queryPrograms but counts only programs whose
        // end time is before now.
        return (int)io.realm.Realm.getDefaultInstance().where(Program.class).equalTo("stationId", (int)getSelectedId()).greaterThanOrEqualTo("startTime", TimeUtils.todayStartSeconds()).lessThan("endTime", TimeUtils.nowSeconds()).count();
    }

    public List<ListEntry> getDayHeaders() {
        // Returns the adapter's own list, which every build clears and refills.
        return dayHeaders;
    }

    public static class ProgramHolder extends RecyclerView.ViewHolder
	{
		public TextView timeView;
		public TextView titleView;
		public TextView seasonEpisodeView;
		public TextView timeTextView;
		public TextView[] categoryViews = new TextView[2];
		public TextView bellTextView;
		public View recommendedView;
		public View bellLayout;
		public View favView;
		public int index;
        public StationItemRenderer program;

        public ProgramHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.item_activity_text_time);
            titleView = (TextView) view.findViewById(R.id.item_activity_title);
            seasonEpisodeView = (TextView) view.findViewById(R.id.item_activity_seson_and_episode);
            timeTextView = (TextView) view.findViewById(R.id.item_activity_text_time_text);
            categoryViews[0] = (TextView) view.findViewById(R.id.item_activity_category_1);
            categoryViews[1] = (TextView) view.findViewById(R.id.item_activity_category_2);
            bellTextView = (TextView) view.findViewById(R.id.item_activity_bell_text);
            recommendedView = view.findViewById(R.id.item_activity_recommended);
			bellLayout = view.findViewById(R.id.item_activity_bell_layout);
            favView = view.findViewById(R.id.item_activity_fav);
        }
    }

    public static class ImageProgramHolder extends ProgramHolder {
        public ImageView imageView;
        public ImageProgramHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_activity_image);
        }
    }

    public static class BigProgramHolder extends ProgramHolder {
        public View progressView;
        public TextView timeLeftView;
        public BigProgramHolder(View view) {
            super(view);
            progressView = view.findViewById(R.id.cell_grid_progress);
            timeLeftView = (TextView) view.findViewById(R.id.item_activity_time_left);
        }
    }

    public static class BigImageProgramHolder extends BigProgramHolder {
        public ImageView imageView;
        public BigImageProgramHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_activity_image);
        }
    }

    public static class CommercialHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;
        /**
         * Set from the view type by onCreateViewHolder rather than from a row position;
         * onBindViewHolder uses it as the key into adViews.
         */
        public int position;
        public CommercialHolder(View view, int position)
        {
            super(view);
            adContainer = (LinearLayout) view.findViewById(R.id.adapter_grid_commercial);
            this.position = position;
        }
    }


    public static class NativeCommercialHolder extends CommercialHolder {
        public NativeCommercialHolder(View view, int position) {
            super(view, position);
            // Replaces the container looked up by the parent constructor with the native advert
            // container of the shared native layout.
            adContainer = (LinearLayout) view.findViewById(R.id.adapter_grid_commercial_native);
        }
    }
}
