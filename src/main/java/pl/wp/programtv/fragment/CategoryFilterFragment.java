/*
 * Shows the programs of one category and subcategory that end between now and seven days after
 * today's midnight. The list is split by day headers, and a filter bar of those days is kept in
 * step with it. An asynchronous Realm query is exposed as an observable, first subscribed in
 * onCreateView through showData, which also selects the first day. Resubscriptions in onResume
 * after a pause only refresh the rows and filters. buildFilterItems produces both the adapter rows
 * and the shared filterItems list of header positions; a chosen filter is scrolled to, and
 * scrolling a header into view selects its filter.
 */
package pl.wp.programtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.componets.bars.BarFilter;
import pl.wp.programtv.componets.bars.FilterListener;
import pl.wp.programtv.componets.settings.CategoryViewHolder;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.binder.HighlightedProgramBinder;
import pl.wp.programtv.data.binder.ItemBinder;
import pl.wp.programtv.data.binder.ListEntry;
import pl.wp.programtv.data.binder.RecommendedProgramBinder;
import pl.wp.programtv.data.binder.TextBinder;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.helpers.LayoutManagerTopScroll;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.ProgramListAdapter;

import rx.Observable;
import rx.Subscription;

/**
 * Ekran wyboru programów kategori
 * poprzez wybranie filtra w górej lecie
 */
public class CategoryFilterFragment extends Fragment implements FilterListener {
    private static final String FRAGMENT_SUBCATEGORY_FILTER_NAME = "fragment_subcategory_filter_name";
    private static final String FRAGMENT_CATEGORY_FILTER_NAME = "fragment_category_filter_name";
    /**
     * Scroll threshold in adapter rows; it is also the item count at or below which the list
     * counts as short.
     */
    private static int ITEMS_PER_SCROLL = 10;

    private String subcategoryFilter;
    private String categoryFilter;
    private int selectedPosition = -1;

    private BarFilter barFilter;
    private RecyclerView recyclerView;
    private LayoutManagerTopScroll layoutManager;
    private ProgramListAdapter adapter;
    private Subscription subscription;
    private Observable<RealmResults<Program>> programsObservable;
    private List<ListEntry> filterItems = new ArrayList<>();
    private DataProvider repository;


    public static CategoryFilterFragment newInstance(String subcategoriesFilter, String category) {
        CategoryFilterFragment fragment = new CategoryFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        // A retained fragment keeps its fields across activity recreation, while its view is still
        // rebuilt through onCreateView.
        fragment.setRetainInstance(true);
        args.putString(FRAGMENT_SUBCATEGORY_FILTER_NAME, subcategoriesFilter);
        args.putString(FRAGMENT_CATEGORY_FILTER_NAME, category);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            subcategoryFilter = arguments.getString(FRAGMENT_SUBCATEGORY_FILTER_NAME);
            categoryFilter = arguments.getString(FRAGMENT_CATEGORY_FILTER_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, whose subscribe call left an active subscription.
        // Only resumes after onPause subscribe again, and they refresh without resetting the
        // selected filter.
        if ((subscription == null || subscription.isUnsubscribed()) && programsObservable != null) {
            subscription = programsObservable.subscribe(programs -> updateAdapter(programs));
        }
    }

    void updateAdapter(RealmResults<Program> programs) {
        if (adapter != null && barFilter != null) {
            List<ItemBinder> items = buildFilterItems(programs);
            adapter.setItems(items);
            // Runs after setItems so that isShortList sees the new item count.
            barFilter.setFilters(filterItems, isShortList());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
            // Clearing the field lets onResume tell a paused fragment from an active one.
            subscription = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_filter, container, false);
        setHasOptionsMenu(true);

        repository = new DataProvider(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.category_filter_recycler_view);
        layoutManager = new LayoutManagerTopScroll(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ProgramListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        barFilter = (BarFilter) view.findViewById(R.id.bar_filters);
        barFilter.setListener(this);
        subscribe();
        return view;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Only a header row, view type 0, changes the selected day; selectedPosition avoids
            // selecting the same filter again on every scroll step.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder.getItemViewType() == 0) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (selectedPosition != categoryViewHolder.position) {
                    selectedPosition = categoryViewHolder.position;
                    barFilter.selectFilter(selectedPosition);
                }
            }

        }
    };

    private void subscribe() {
        // contains matches substrings of the stored category strings, and endTime is limited to
        // now through today's midnight plus seven days. buildFilterItems relies on the ascending
        // startTime order to insert day headers in sequence. Empty results, and emissions that
        // arrive while no activity is attached, are dropped before they reach the list.
        programsObservable = repository.openDatabase().getRealm()
                .where(Program.class)
                .contains("categoriesString", categoryFilter)
                .contains("subcategoriesString", subcategoryFilter)
                .between("endTime", TimeUtils.nowSeconds(), TimeUtils.todayStartSeconds() + 7L * TimeUtils.daySeconds())
                .findAllSortedAsync("startTime", Sort.ASCENDING)
                .asObservable()
                .filter(programs -> !programs.isEmpty())
                .filter(programs -> isActivityAttached(programs));

        // Every emission on this subscription goes through showData, which also selects the first
        // day again; after a pause, onResume replaces it with updateAdapter.
        subscription = programsObservable.subscribe(programs -> showData(programs));
    }

    Boolean isActivityAttached(RealmResults<Program> program) {
        return getActivity() != null;
    }

    void showData(RealmResults<Program> programs) {

        if (adapter != null && barFilter != null) {
            List<ItemBinder> items = buildFilterItems(programs);
            adapter.setItems(items);
            barFilter.setFilters(filterItems, isShortList());
            barFilter.selectFilter(0);
        }
    }

    private List<ItemBinder> buildFilterItems(List<Program> programs) {
        int dayPosition = 0;
        int globalPosition = 0;
        // filterItems is a field shared with the filter bar and is rebuilt from scratch on each
        // call.
        filterItems.clear();

        ArrayList<ItemBinder> items = new ArrayList<>();
        items.add(
                new TextBinder(
                        TimeUtils.getDayTitle(
                                getActivity(),
                                TimeUtils.nowSeconds()
                        ).toUpperCase()
                )
        );
        // End of the current day section, starting at tomorrow's midnight.
        long dayEnd = TimeUtils.todayStartSeconds() + TimeUtils.daySeconds();

        for (int i = 0; i < programs.size(); i++) {
            Program program = programs.get(i);
            // Adding one second puts a program that starts exactly at dayEnd under the new day.
            long programEndTime = program.getStartTime() + 1;
            // Each midnight passed adds the next day's header, and a header left without programs
            // is removed first, so empty days drop out. Example: today's header followed by a
            // program at tomorrow 10:00 swaps today's header for tomorrow's and moves dayEnd to
            // the next midnight.
            while (programEndTime > dayEnd) {
                ItemBinder item = items.get(items.size() - 1);
                if (item != null && item.getViewType() == 0) {
                    items.remove(items.size() - 1);
                }
                items.add(new TextBinder(TimeUtils.getDayTitle(getActivity(), dayEnd).toUpperCase()));
                dayEnd += TimeUtils.daySeconds();
            }
            addProgramItem(items, program);
        }

        for (int i = 0; i < items.size(); i++) {

            ItemBinder itemBinder = items.get(i);
            // A header gets the running day index and an entry pointing at its adapter row, and
            // every row then gets its day's index. Example: rows H, P, P, H, P get days 0, 0, 0,
            // 1, 1, with entries at rows 0 and 3.
            if (itemBinder.getViewType() == 0) {
                itemBinder.setPosition(dayPosition);
                filterItems.add(new ListEntry(globalPosition, ((TextBinder) itemBinder).getText().toUpperCase()));
                dayPosition++;
            }

            itemBinder.setPosition(dayPosition - 1);
            globalPosition++;
        }

        return items;
    }

    private void addProgramItem(ArrayList<ItemBinder> list, Program program) {
        if (program.isRecommended()) {
            list.add(new RecommendedProgramBinder(program));
        } else {
            list.add(new HighlightedProgramBinder(program));
        }
    }

    @Override
    public void onFilterSelected(int position) {
        if (recyclerView != null) {
            scrollToItem(position);
        }
    }

    public boolean isShortList() {
        // Reads the adapter's count, which is why callers run it after setItems.
        return recyclerView.getAdapter().getItemCount() <= ITEMS_PER_SCROLL;
    }

    public void scrollToItem(int position) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int difference = position - firstVisiblePosition;
        // A far target first snaps to ITEMS_PER_SCROLL rows short of it, so the smooth scroll
        // animates at most ten rows. Example: with first visible 2 and target 40, the list jumps
        // to 30 and glides to 40; with target 5 from 50, it jumps to 15.
        if (Math.abs(difference) > ITEMS_PER_SCROLL && difference > 0) {
            layoutManager.scrollToPosition(position - ITEMS_PER_SCROLL);
            recyclerView.smoothScrollToPosition(position);
        } else if (Math.abs(difference) > ITEMS_PER_SCROLL && difference < 0) {
            layoutManager.scrollToPosition(position + ITEMS_PER_SCROLL);
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (repository != null) {
            repository.close();
        }
    }
}
