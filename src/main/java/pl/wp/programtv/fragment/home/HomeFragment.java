/*
 * Builds the home screen: a sliding panel holding the owned-station list over a grid of filters,
 * plus a toolbar with time shortcuts, settings and search. initViews must run first; it finds the
 * views and the data provider, then builds the filter grid, the station list, the toolbar and the
 * click handlers. The expand button toggles filterExpanded and animates the panel height between
 * two computed values, locking the panel and button until each animation ends. Between onResume
 * and onPause a local broadcast receiver redraws the list on sync events, and later resumes
 * refresh both adapters.
 */
package pl.wp.programtv.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.Sort;

import java.util.List;

import pl.wp.programtv.adapters.AdapterHomeFilter;
import pl.wp.programtv.adapters.HomeGridAdapter;
import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.search.ActivitySearch;
import pl.wp.programtv.activity.settings.ActivitySettings;
import pl.wp.programtv.componets.FiftongViewHome;
import pl.wp.programtv.componets.SlidingUpPanelHomeLayout;
import pl.wp.programtv.componets.bars.TimeShortcutBar;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.old.R;

/**
 * Fragment for the home screen; it relies on rootView and screenHeight, which are inherited and
 * not declared here.
 */
public class HomeFragment extends BaseCarouselFragment {

    private FiftongViewHome fiftongView;
    private SlidingUpPanelHomeLayout slidingLayout;
    private LinearLayout extendToolbar;
    private ImageView moreButton;
    private ImageView searchButton;

    private FragmentCarousel carousel;
    private RecyclerView recyclerView;
    private ImageView dropdownButton;
    private ImageView filterButton;
    private GridView filterGrid;
    private DataProvider database;
    private HomeGridAdapter channelAdapter;
    private AdapterHomeFilter filterAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * True after the expand button last called expandFilter, false after collapseFilter or
     * resetFilterState.
     */
    private boolean filterExpanded = false;
    private LinearLayout expandButtonLayout;
    private RelativeLayout sliderBackground;
    /**
     * Stays false until the first onResume, so the adapters just built in initViews are not
     * refreshed right away.
     */
    private boolean resumed = false;
    /**
     * A row decides its look from the sync state when it is drawn, so the rows are drawn again
     * when a sync starts and when it ends.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            channelAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        // findViews must run before the setup steps, because they read the fields it fills, and
        // setupRecyclerView queries the data provider it fetches.
        rootView = v;
        findViews();
        setupFilterGrid();
        setupRecyclerView();
        setupToolbar();
        setupClickListeners();
    }

    private void setupToolbar() {
        // The drag view is sized from a cell width and a spacing, and is told which list to
        // scroll, so the shortcut bar bound to it can move that list.
        fiftongView.setSize(
                getResources().getDimensionPixelOffset(R.dimen.DIM_FIFTONG_CELL_WIDTH),
                getResources().getDimensionPixelOffset(R.dimen.DIM_GLOBAL_SPACING_3X)
        );
        fiftongView.setScrollList(recyclerView);
        TimeShortcutBar shortcuts = new TimeShortcutBar(getActivity()).bindFiftongView(fiftongView);
        extendToolbar.addView(shortcuts);
    }


    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, the cells and the filters are refreshed, since data may
        // have changed while the fragment was hidden.
        if (resumed) {
            if (channelAdapter != null)
                channelAdapter.refreshCells();
            if (filterAdapter != null)
                filterAdapter.refresh();
        }
        else {
            resumed = true;
        }
        // The receiver listens for three sync actions and is registered on each resume; onPause
        // unregisters it, so the two calls must stay paired.
        IntentFilter syncEvents = new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.DATA_SYNCHRONIZING");
        syncEvents.addAction("pl.wp.programtv.service.UpdateDataFromApiService.DATA_UPDATED");
        syncEvents.addAction("pl.wp.programtv.service.UpdateDataFromApiService.NETWORK_PROBLEMS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(syncReceiver, syncEvents);
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }

    public Point getMyListFilterPosition() {
        // If the filter adapter is not built yet, an empty Point at (0, 0) is returned.
        return (filterAdapter != null) ? filterAdapter.getCurrentPosition() : new Point();
    }

    public void scrollToTop() {
        // Scrolls the list back to its first row and then collapses the panel.
        recyclerView.scrollToPosition(0);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public boolean isPanelExpanded() {
        // The anchored state counts as expanded.
        return (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    private void findViews() {
        filterGrid = (GridView) rootView.findViewById(R.id.fragment_home_filtr_layout);
        expandButtonLayout = (LinearLayout) rootView.findViewById(R.id.fragment_home_expand_button_layout);
        database = ((ActivityHome) getActivity()).getDataProvider();
        sliderBackground = (RelativeLayout) rootView.findViewById(R.id.fragment_home_background_slider);
        extendToolbar = (LinearLayout) rootView.findViewById(R.id.fragment_home_extend_toolbar);
        moreButton = (ImageView) rootView.findViewById(R.id.fragment_home_extend_toolbar_more);
        filterButton = (ImageView) rootView.findViewById(R.id.home_filtr_button);
        searchButton = (ImageView) rootView.findViewById(R.id.fragment_home_extend_toolbar_search);

        // The carousel is a child fragment taken from the layout, not a view, so it comes from the
        // child fragment manager.
        carousel = (FragmentCarousel) getChildFragmentManager().findFragmentById(R.id.fragment_carousel);

        slidingLayout = (SlidingUpPanelHomeLayout) rootView.findViewById(R.id.sliding_layout_home);
        dropdownButton = (ImageView) rootView.findViewById(R.id.home_dropdown_button);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_home_slide_recyclerview);
        fiftongView = (FiftongViewHome) rootView.findViewById(R.id.fiftong_home);

    }

    private void setupClickListeners() {
        moreButton.setOnClickListener(this::onSettingsClick);
        searchButton.setOnClickListener(this::onSearchClick);
        dropdownButton.setOnClickListener(this::onScrollTopClick);
        expandButtonLayout.setOnClickListener(this::onToggleClick);
    }

    void onSettingsClick(View view) {
        startActivityForResult(new Intent(getActivity(), ActivitySettings.class), 1337);
    }

    void onSearchClick(View view) {
        startActivityForResult(new Intent(getActivity(), ActivitySearch.class), 1337);
    }

    void onScrollTopClick(View view) {
        scrollToTop();
    }

    /**
     * The button alternates between the two animations, based on the flag each one sets.
     */
    void onToggleClick(View view) {
        if (filterExpanded)
            collapseFilter();
        else
            expandFilter();
    }

    private void setupRecyclerView() {
        // Item animations are turned off.
        recyclerView.setItemAnimator(null);
        // The adapter gets the owned stations from queryStations, so database must already be set
        // by findViews.
        channelAdapter = new HomeGridAdapter(queryStations(), getActivity(), recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(channelAdapter);
        // The layout manager is shared with the sliding layout, which can read the list position
        // through it.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                boolean canScroll = true;
                // no vertical scroll during a horizontal drag, nor at the top of the list while the panel is collapsed
                if (HomeFragment.this.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || HomeFragment.this.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    // When expanded or anchored, only a horizontal drag blocks scrolling; when
                    // collapsed, the list also stops scrolling once its first row sits exactly at
                    // the top.
                    if(HomeFragment.this.fiftongView.isHorizontalDrag)
                        canScroll = false;
                }
                else if (HomeFragment.this.fiftongView.isHorizontalDrag)
                    canScroll = false;
                else if (HomeFragment.this.layoutManager.findFirstVisibleItemPosition()==0
                        && Math.abs(HomeFragment.this.layoutManager.getChildAt(0).getTop())==0)
                    canScroll = false;
                return canScroll;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        slidingLayout.setLayoutManager(layoutManager);
        slidingLayout.setFragment(this);
        slidingLayout.setToolbarAfterExtend(extendToolbar);
    }

    private void setupFilterGrid() {
        filterGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Touch starts enabled to match the starting layout, where the grid is reset to its top
        // after each collapseFilter.
        setFilterTouchEnabled(true);
        filterAdapter = new AdapterHomeFilter(getActivity(), true);
        filterGrid.setAdapter(filterAdapter);
        filterGrid.setOnItemClickListener(filterAdapter);
    }

    private void collapseFilter() {
        // Locks the panel and the button for the length of the animation, then grows the panel to
        // the height from computeExpandedHeight, leaving about one filter row visible.
        filterExpanded = false;
        setPanelsEnabled(false);
        animateExpand();
    }

    private void expandFilter() {
        // Locks the panel and the button, then shrinks the panel to the height from
        // computeCollapsedHeight, showing the whole filter grid.
        filterExpanded = true;
        setPanelsEnabled(false);
        animateCollapse();
    }

    public HomeGridAdapter getChannelAdapter() {
        return channelAdapter;
    }

    private void animateExpand() {
        // Animates the panel height over 300 ms from its current value to the target; the icon
        // crossfade starts along with it.
        ValueAnimator animator = ValueAnimator.ofInt(slidingLayout.getPanelHeight(), computeExpandedHeight());
        animator.addUpdateListener(this::onExpandUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                crossfadeIcon(filterButton, R.drawable.dotshome);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Input is turned back on once the height has settled. Resetting the grid is
                // posted, so it runs after the layout pass that the height change triggers.
                setPanelsEnabled(true);
                filterGrid.post(this::finishExpand);
            }

            void finishExpand() {
                filterGrid.setSelection(0);
                setFilterTouchEnabled(true);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    void onExpandUpdate(ValueAnimator animation) {
        int result = (int) animation.getAnimatedValue();
        slidingLayout.setPanelHeight(result);
        // The collapsed state is set again on each frame, so the panel stays collapsed while its
        // height changes.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void crossfadeIcon(final ImageView view, final int drawableRes) {
        // Fades the view out and back in, 150 ms each. The new image goes on filterButton when the
        // fade-out ends, so the swap happens while it is invisible.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
        fadeOut.setDuration(150);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterButton.setImageResource(drawableRes);
            }
        });
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
        fadeIn.setDuration(150);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(fadeIn).after(fadeOut);
        animSet.start();
    }

    private void animateCollapse() {
        // Same as animateExpand, but it ends with the grid's move-swallowing listener turned off,
        // so the grid can scroll while fully shown.
        ValueAnimator animator = ValueAnimator.ofInt(slidingLayout.getPanelHeight(), computeCollapsedHeight());
        animator.addUpdateListener(this::onCollapseUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                crossfadeIcon(filterButton, R.drawable.filtrup);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setPanelsEnabled(true);
                setFilterTouchEnabled(false);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    void onCollapseUpdate(ValueAnimator animation) {
        int result = (int) animation.getAnimatedValue();
        slidingLayout.setPanelHeight(result);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void setFilterTouchEnabled(final boolean allow) {
        // When allow is true, move events are consumed, so the grid cannot scroll; taps and other
        // events still reach it. When allow is false, the listener consumes nothing.
        filterGrid.setOnTouchListener((view, event) -> event.getAction() == MotionEvent.ACTION_MOVE && allow);
    }

    private void setPanelsEnabled(boolean allow) {
        // Turns the panel, the expand button and the grid's focus on or off together, so a drag or
        // a second toggle cannot interrupt a running animation.
        slidingLayout.setEnabled(allow);
        expandButtonLayout.setEnabled(allow);
        filterGrid.setFocusable(allow);
    }

    private List<Station> queryStations() {
        // Only stations marked owned are returned, sorted by favourite position and then by
        // position, both ascending.
        return database.openDatabase().getRealm()
                .where(Station.class)
                .equalTo("owned", true)
                .findAll()
                .sort("favouritePosition", Sort.ASCENDING, "position", Sort.ASCENDING);
    }

    private int computeExpandedHeight() {
        // Screen height minus one filter row, the slider background, and the notification bar,
        // plus 2 dp. This leaves roughly one filter row uncovered below the panel.
        return screenHeight
                - (int) getResources().getDimension(R.dimen.DIM_ACTIVITY_HOME_FILTR_LAYOUT_SIZE)
                - sliderBackground.getHeight()
                - (int) getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    private int computeCollapsedHeight() {
        // The grid uses getCount() / 4 rows, so 10 filters give 2 rows and any leftover is
        // dropped. The panel height takes whatever space is left after those rows, the background,
        // the spacing, the notification bar and 2 pixels, and is never less than 65 dp.
        int caretSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        int availableSpace = screenHeight
                - sliderBackground.getHeight()
                - filterGrid.getCount() / 4 * ((int) getResources().getDimension(R.dimen.DIM_ACTIVITY_HOME_FILTR_LAYOUT_SIZE))
                - ((int) getResources().getDimension(R.dimen.DIM_GLOBAL_SPACING_4X))
                - (int) getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE)
                - 2;
        return (caretSize > availableSpace) ? caretSize : availableSpace;
    }

    public void resetFilterState() {
        // Sets the same end state as collapseFilter, but at once and without animation. Scrolling
        // the grid is posted, so it runs after the new height is laid out.
        slidingLayout.setPanelHeight(computeExpandedHeight());
        filterGrid.post(this::scrollFilterToTop);
        filterExpanded = false;
        filterButton.setImageResource(R.drawable.dotshome);
        setFilterTouchEnabled(true);
    }

    void scrollFilterToTop() {
        filterGrid.setSelection(0);
    }


    public FragmentCarousel getCarousel() {
        return carousel;
    }


}
