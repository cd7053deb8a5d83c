/*
 * Channel picker that shows every station through SoftgateAdapter and narrows the list by title as
 * the user types in the toolbar search. loadChannels loads stations through a callback that
 * creates and attaches the adapter. Each text change reruns a case-insensitive title query and
 * swaps the adapter's data. The Home button goes through onBackPressed so ownership is saved and a
 * result is set.
 */
package pl.wp.programtv.activity.softgate;

import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import io.realm.Case;
import io.realm.RealmResults;

import pl.wp.programtv.data.db.callbacks.ResultsCallback;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.SoftgateAdapter;

public class ActivityChooseChannels extends AbstractActivityChooseChannels {

    private SoftgateAdapter adapter;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.softgate_channel_menu, menu);

        // Get the SearchView and filter the stations as the query changes
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                ActivityChooseChannels.this.hideKeyboard();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke reruns the query; there is no debounce.
                ActivityChooseChannels.this.postSearch(newText);
                return false;
            }
        });

        return true;
    }

    private void postSearch(final String toSearch) {
        // runOnUiThread runs the action at once when already on the UI thread; the query uses the
        // Realm held by the helper on this thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                filterStations(toSearch);
            }
        });
    }

    /**
     * Requires bindAdapter to have run, since adapter is only assigned there.
     */
    void filterStations(String toSearch) {
        RealmResults<Station> stations = helper.openDatabase()
                .getRealm()
                .where(Station.class)
                .contains("title", toSearch, Case.INSENSITIVE)
                .findAll();
        // The adapter gets fresh live results, and notifyDataSetChanged redraws the whole list.
        adapter.setStations(stations);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadChannels() {
        helper.openDatabase()
                .loadStations(new ResultsCallback() {
                    @Override
                    public void onResults(RealmResults results) {
                        bindAdapter(results);
                    }
                });
    }

    void bindAdapter(RealmResults results) {
        // Each result replaces the adapter, and recyclerView must already be bound.
        adapter = new SoftgateAdapter(results, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Saving and setting the result go through onBackPressed; the item is still passed to
            // the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.release();
        }
    }

}
