/*
 * Base screen for picking channels: it opens a DataProvider, lets a subclass load channels into a
 * vertical RecyclerView, and on back writes provider ownership to the database before closing with
 * RESULT_OK. setUpData creates the helper and then calls loadChannels, and bindViews prepares the
 * list the subclass fills. Going back collects the ids of owned providers on the UI thread. An
 * async Realm transaction then clears the owned flag of any of those providers whose stations are
 * not all owned. The helper is closed in onDestroy.
 */
package pl.wp.programtv.activity.softgate;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;

public abstract class AbstractActivityChooseChannels extends ActivityBase {

    protected RecyclerView recyclerView;
    protected DataProvider helper;


    @Override
    protected void setUpData() {
        // Created before loadChannels because subclasses run their queries through this helper.
        helper = new DataProvider(getApplicationContext());

        loadChannels();
    }

    protected abstract void loadChannels();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when setUpData never ran, so closing is skipped.
        if (helper != null) {
            helper.close();
        }
    }


    @Override
    protected void bindViews() {
        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.softgate_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView.OnScrollListener myScrollListener;
        myScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, dismisses the keyboard,
                // so scrolling the list while searching hides it.
                AbstractActivityChooseChannels.this.hideKeyboard();
            }
        };

        recyclerView.addOnScrollListener(myScrollListener);

        // Toggled to reset the list's focus
        recyclerView.setFocusable(false);
        recyclerView.setFocusable(true);

    }


    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar ab) {
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.title_text)).setText(getResources().getText(R.string.STR_ACTIONBAR_SOFTGATE_CHANNEL));
        }
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(true);
            // The back icon comes from another package's resources, not this app's R.
            ab.setHomeAsUpIndicator(pl.melnolia.saggitarius.R.drawable.back);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_softgate_channel;
    }

    @Override
    public void onBackPressed() {
        // The save is an async transaction, so the activity may finish before the ownership
        // changes are committed.
        saveOwnedProviders();
        finishWithResult();
    }

    private void saveOwnedProviders() {
        List<Provider> ownedProviders = getOwnedProviders();
        // Only plain Integer ids go into the transaction because Realm objects belong to the
        // thread that loaded them, while executeTransactionAsync runs on another thread with its
        // own Realm.
        final List<Integer> providerIds = new ArrayList<>();

        for (Provider provider : ownedProviders) {
            providerIds.add(provider.getId());
        }

        helper.openDatabase().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                removeUnownedProviders(providerIds, realm);
            }
        });
    }

    /**
     * For each id, clears the owned flag when the provider has at least one station not marked
     * owned; for example, stations A and B with only A owned gives setOwned(false), and both owned
     * leaves it unchanged. An empty id list changes nothing.
     */
    void removeUnownedProviders(List<Integer> ids, Realm realm) {
        for (int i = 0; i < ids.size(); i++) {
            if (hasUnownedStations(ids.get(i), realm)) {
                // Re-read from the transaction's realm so the setOwned call is written by this
                // transaction.
                Provider provider = realm.where(Provider.class).equalTo("id", ids.get(i)).findFirst();
                if (provider != null) {
                    provider.setOwned(false);
                }
            }
        }
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        // The intent carries no extras, so the caller learns only that the screen closed normally.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * containsAll over the owned stations: a provider with no stations counts as fully owned and
     * returns false, so it stays owned.
     */
    private boolean hasUnownedStations(int id, Realm realm) {
        Provider provider = realm.where(Provider.class).equalTo("id", id).findFirst();
        List<Station> ownedStations = getOwnedStations();
        return !ownedStations.containsAll(provider.getStations());
    }

    private List<Station> getOwnedStations() {
        return helper.openDatabase()
                .getRealm()
                .where(Station.class)
                .equalTo("owned", true)
                .findAll();
    }

    private List<Provider> getOwnedProviders() {
        return helper.openDatabase()
                .getRealm()
                .where(Provider.class)
                .equalTo("owned", true)
                .findAll();
    }

}
