/*
 * Searches stations and TV programs in the local Realm database as the user types in the toolbar
 * SearchView. Each query goes through SearchTask, which strips diacritics and matches station
 * titles and the programs of the next seven days. It hands the SearchAdapter a top list plus an
 * overflow list of stations. searchMode and lastQuery record whether a result list is showing and
 * for which query, so data-update broadcasts and Realm change listeners can rerun it. A
 * REDO_SEARCH broadcast puts a given query back into the field. The receivers and the scroll
 * listener are active only between onResume and onPause.
 */
package pl.wp.programtv.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.adapters.SearchAdapter;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.items.ListItem;
import pl.wp.programtv.data.items.PositionItem;
import pl.wp.programtv.data.items.ProgramItem;
import pl.wp.programtv.data.items.StationItem;
import pl.wp.programtv.data.items.TextItem;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.logging.Logger;
import pl.wp.programtv.logging.TextNormalizer;
import pl.wp.programtv.old.R;

public class ActivitySearch extends ActivityBase {

    private RecyclerView recyclerView;
    private View emptyView;
    private SearchView searchView;
    private ImageView clearButton;
    private MenuItem searchMenuItem;

    private SearchAdapter adapter;
    private DataProvider dataProvider;
    private BroadcastReceiver redoSearchReceiver;
    private BroadcastReceiver dataUpdateReceiver;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * SEARCH_WITH_QUERY only while a non-empty result list is showing; redoSearch reruns the query
     * only in that mode.
     */
    private int searchMode = SEARCH_WITHOUT_QUERY;
    /**
     * True when the user owns at most 50 stations. In that case every keystroke searches;
     * otherwise queries of one or two characters are skipped.
     */
    private boolean allowShortQuery;

    /**
     * The query redoSearch repeats. It is set by search and by the redo broadcast.
     */
    private String lastQuery = "";

    @Override
    protected void initListeners() {
        dataProvider = new DataProvider(getApplicationContext());
        // Counts owned stations. For example, 50 owned allows short queries and 51 does not.
        allowShortQuery = Realm.getDefaultInstance().where(Station.class).equalTo("owned", true).count() <= 50L;
        adapter = new SearchAdapter(this);
        // Needs recyclerView, which bindViews assigns. The FadeInAnimator replaces the
        // DefaultItemAnimator set in setupRecyclerView.
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, idle included, closes the keyboard so results are not
                // hidden behind it.
                hideKeyboard();
            }
        };

        redoSearchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("ActivitySearch", "onReceive redo search: " + intent.getStringExtra("QUERY"));
                // Needs searchMenuItem and searchView from onCreateOptionsMenu. Expanding triggers
                // clearResults, which resets searchMode, so searchMode is set to SEARCH_WITH_QUERY
                // only afterwards. Passing false to setQuery fills the field without submitting
                // it.
                searchMenuItem.expandActionView();
                searchView.setQuery(intent.getStringExtra("QUERY"), false);
                lastQuery = intent.getStringExtra("QUERY");
                searchMode = SEARCH_WITH_QUERY;
                hideKeyboard();
            }
        };

        dataUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A data refresh only reruns the last query when results are showing; see
                // redoSearch.
                redoSearch();
            }
        };
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        if (toolbar != null) {
            toolbar.findViewById(R.id.title_text).setVisibility(View.GONE);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(pl.melnolia.saggitarius.R.drawable.back);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered here and unregistered in onPause, so broadcasts are ignored while the screen
        // is in the background.
        broadcastManager.registerReceiver(redoSearchReceiver, new IntentFilter("pl.wp.programtv.activity.search.REDO_SEARCH"));
        broadcastManager.registerReceiver(dataUpdateReceiver, new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.DATA_UPDATED"));
        recyclerView.addOnScrollListener(scrollListener);
        AnalyticsHelper.analSendScreenName(7, "wyszukiwarka", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.unregisterReceiver(redoSearchReceiver);
        broadcastManager.unregisterReceiver(dataUpdateReceiver);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both are null when onDestroy runs before initListeners has created them.
        if (dataProvider != null) {
            dataProvider.close();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void bindViews() {
        setupRecyclerView();
        emptyView = findViewById(R.id.empty_view);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // Opening the search field clears old results so the adapter's default content shows.
        // Returning true in both callbacks lets the item expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                clearResults();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Starts the field expanded, not as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text is stored in the adapter's history, searched in full and the
                // keyboard closed. Returning true means the submit needs no further handling by
                // the SearchView.
                adapter.saveQueryToHistory(query);
                search(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // With short queries off, "ab" is skipped and "abc" is searched. An empty string
                // always passes, so deleting the text clears the results through performSearch.
                if (allowShortQuery || (newText.length() >= 3) || newText.isEmpty()) {
                    search(newText);
                }

                if (clearButton != null) {
                    // The close button is disabled and drawn transparent while the field is empty,
                    // and shows the x drawable once text is typed.
                    if (newText.isEmpty()) {
                        clearButton.setEnabled(false);
                        clearButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        clearButton.setEnabled(true);
                        clearButton.setImageDrawable(ContextCompat.getDrawable(ActivitySearch.this, R.drawable.x_button));
                    }
                }
                // Returning false lets the SearchView keep its default handling of text changes.
                return false;
            }
        });

        try {
            // The support SearchView keeps its close button in the private mCloseButton field, so
            // it is read by reflection. If that fails, the error is logged and clearButton stays
            // null, which the text listener checks.
            Field closeButtonField = SearchView.class.getDeclaredField("mCloseButton");
            closeButtonField.setAccessible(true);
            clearButton = (ImageView) closeButtonField.get(searchView);

            if (clearButton != null) {
                clearButton.setEnabled(false);
                clearButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            Log.e("ActivitySearch", "Error finding close button", e);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builder for one synchronous search on the calling thread. Both flags must be set before
     * execute: a missing one is logged, and unboxing the null Boolean into performSearch's boolean
     * parameters then throws NullPointerException.
     */
    private class SearchTask {
        private Boolean reExtendList;
        private Boolean forceRefresh;
        private String query;

        public SearchTask(String query) {
            // Diacritics are stripped so the query matches the noSpecialCharsTitle columns.
            this.query = TextNormalizer.stripDiacritics(query);
        }

        public SearchTask setReExtendList(boolean reExtendList) {
            this.reExtendList = reExtendList;
            return this;
        }

        public SearchTask setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public void execute() {
            if (reExtendList == null || forceRefresh == null) {
                Logger.log("before performing search set appropriate parameters using reExtendList(boolean reExtendList) and forceRefresh(boolean forceRefresh)");
            }

            performSearch(query, reExtendList, forceRefresh);
        }

        private void performSearch(String query, boolean reExtendList, boolean forceRefresh) {
            Log.d("ActivitySearch", "performSearch: run");

            if ((query == null) || (query.length() == 0)) {
                clearResults();
            } else {
                List<ListItem> topList = new ArrayList<>();
                List<ListItem> extendList = new ArrayList<>();

                // Stations are added first, so they lead topList ahead of the program groups.
                loadStations(query, topList, extendList);
                loadPrograms(query, topList);
                // Attaches listeners to the results just fetched into the programs and stations
                // fields.
                registerChangeListeners();

                if (topList.isEmpty()) {
                    setEmptyStateVisible(true);
                    searchMode = SEARCH_WITHOUT_QUERY;
                } else {
                    // setEmptyStateVisible resets searchMode, so SEARCH_WITH_QUERY has to be
                    // assigned after it.
                    setEmptyStateVisible(false);
                    adapter.setElements(topList, extendList, reExtendList, forceRefresh);
                    searchMode = SEARCH_WITH_QUERY;
                }
            }
        }

        private void loadPrograms(String query, List<ListItem> topList) {
            // This match on the title column over all dates is kept only so its change listener
            // can watch it. Displayed programs come from the per-day queries below.
            programs = dataProvider.openDatabase().getRealm().where(Program.class).contains("title", query, Case.INSENSITIVE).findAll();
            // Builds seven windows from the start of today, each of daySeconds length. between is
            // inclusive, so end - 1 keeps a program starting exactly at the next midnight in the
            // next day. Days with no match get no header.
            for (int i = 0; i < 7; i++) {
                long start = TimeUtils.todayStartSeconds() + i * TimeUtils.daySeconds();
                String dayTitle = TimeUtils.getDayTitle(ActivitySearch.this, start);
                long end = start + TimeUtils.daySeconds();
                RealmResults<Program> shows = dataProvider.openDatabase().getRealm().where(Program.class).between("startTime", start, end - 1).contains("noSpecialCharsTitle", query, Case.INSENSITIVE).findAllSorted("startTime", Sort.ASCENDING);
                if (!shows.isEmpty()) {
                    topList.add(new TextItem(dayTitle));
                    for (Program show : shows) {
                        topList.add(new ProgramItem(show));
                    }
                }
            }
        }

        private void loadStations(String query, List<ListItem> topList, List<ListItem> extendList) {
            stations = dataProvider.openDatabase().getRealm().where(Station.class).contains("noSpecialCharsTitle", query, Case.INSENSITIVE).findAll();
            addTopStations(topList, stations);
            addRemainingStations(topList, extendList, stations);
        }

        /**
         * Stations past the first three go to extendList, and topList gets a PositionItem holding
         * their count. For example, 5 matches give 3 StationItems, PositionItem(2), and stations 3
         * and 4 in extendList.
         */
        private void addRemainingStations(List<ListItem> topList, List<ListItem> extendList, RealmResults<Station> results) {
            if (results.size() > 3) {
                topList.add(new PositionItem(results.size() - 3));
                for (int i = 3; i < results.size(); i++) {
                    Station station = results.get(i);
                    extendList.add(new StationItem(station));
                }
            }
        }

        /**
         * Adds up to the first three matches; fewer matches add fewer items.
         */
        private void addTopStations(List<ListItem> topList, RealmResults<Station> results) {
            for (int i = 0; i < 3; i++) {
                if (i < results.size()) {
                    topList.add(new StationItem(results.get(i)));
                }
            }
        }
    }

    private void setEmptyStateVisible(boolean emptyState) {
        if (emptyState) {
            setViewVisibilities(View.VISIBLE, View.GONE);
        } else {
            setViewVisibilities(View.GONE, View.VISIBLE);
        }
    }

    /**
     * Also resets searchMode, so callers that keep results visible must set the mode again
     * afterwards.
     */
    private void setViewVisibilities(int visibilityEmpty, int visibilityList) {
        emptyView.setVisibility(visibilityEmpty);
        recyclerView.setVisibility(visibilityList);
        searchMode = SEARCH_WITHOUT_QUERY;
    }

    private void clearResults() {
        // Restores the adapter's default content in place of search results and hides the empty
        // view.
        adapter.reload();
        setEmptyStateVisible(false);
        searchMode = SEARCH_WITHOUT_QUERY;
    }

    /**
     * Held as fields so the live results and their change listeners stay referenced between
     * searches.
     */
    private RealmResults<Program> programs;
    /**
     * Last size seen by onProgramsChanged. It starts at 0, so the first non-empty change
     * notification triggers a rerun.
     */
    private int programCount;

    private RealmResults<Station> stations;
    /**
     * Last size seen by onStationsChanged, with the same rule as programCount.
     */
    private int stationCount;


    //region data monitoring
    private void registerChangeListeners() {
        programs.addChangeListener(new RealmChangeListener<RealmResults<Program>>() {
            @Override
            public void onChange(RealmResults<Program> element) {
                onProgramsChanged(element);
            }
        });

        stations.addChangeListener(new RealmChangeListener<RealmResults<Station>>() {
            @Override
            public void onChange(RealmResults<Station> element) {
                onStationsChanged(element);
            }
        });
    }

    /**
     * Reruns only when the size is non-zero and differs from the last one seen. For example, 40 to
     * 42 reruns, while 42 to 0 is ignored and the count stays 42.
     */
    void onProgramsChanged(RealmResults<Program> results) {
        if (results.size() > 0 && results.size() != programCount) {
            programCount = results.size();
            redoSearch();
        }
    }

    void onStationsChanged(RealmResults<Station> results) {
        if (results.size() > 0 && results.size() != stationCount) {
            stationCount = results.size();
            redoSearch();
        }
    }

    //codes to switch mode
    private static final int SEARCH_WITHOUT_QUERY = 1;
    private static final int SEARCH_WITH_QUERY = 0;

    /**
     * SEARCH_WITHOUT_QUERY only logs. SEARCH_WITH_QUERY reruns lastQuery with reExtendList true
     * and forceRefresh false, the opposite of the flags search uses for typed queries.
     */
    private void redoSearch() {
        switch (searchMode) {
            case SEARCH_WITHOUT_QUERY:
                Log.d("ActivitySearch", "redoSearch: db update: ACTION_SHOW_SUGGESTIONS_OR_EMPTY");
                break;
            case SEARCH_WITH_QUERY:
                Log.d("ActivitySearch", "redoSearch: db update: ACTION_SEARCH");
                new SearchTask(lastQuery)
                        .setReExtendList(true)
                        .setForceRefresh(false)
                        .execute();
                break;
        }
    }

    private void search(String query) {
        new SearchTask(query)
                .setReExtendList(false)
                .setForceRefresh(true)
                .execute();
        // Stored after execute, which has already finished because the task runs synchronously.
        lastQuery = query;
    }

    //endregion
}
