/*
 * Lets the user mark the TV providers they have and confirm the choice. setUpData opens the
 * database and loads the providers asynchronously through a callback, handing the results to
 * ProviderAdapter. The confirm button then checks that at least one provider is owned, sets the
 * flag that ActivityHome reads, triggers a background fetch and closes. The steps are protected
 * methods, so a subclass can keep the list and change what confirming does.
 */
package pl.wp.programtv.activity.settings;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import io.realm.RealmResults;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.adapters.ProviderAdapter;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.data.db.callbacks.ResultsCallback;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.old.R;

/**
 * The list of TV providers, of which the user marks the ones they have. Their stations become
 * the owned ones.
 */
public class ActivityChooseProviders extends ActivityBase {

    protected DataProvider dataProvider;
    /**
     * Null until loadProviders delivers; isSelectionValid treats null as no choice made.
     */
    protected RealmResults<Provider> providers;
    protected ProviderAdapter adapter;
    protected RecyclerView recyclerView;
    protected View confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_providers;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.choose_providers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        confirmButton = findViewById(R.id.choose_providers_confirm_button);
    }

    /**
     * Opened from the settings: confirming a valid choice saves it, starts a sync and goes back.
     * The first-run screen replaces this with its own.
     */
    @Override
    protected void setUpData() {
        dataProvider = new DataProvider(getApplicationContext());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the providers have arrived finds providers null and shows the error
                // instead of saving.
                if (isSelectionValid()) {
                    saveSelection();
                    // The fetch is triggered only on a valid confirm, never on an error or when
                    // the screen is left another way.
                    UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(ActivityChooseProviders.this);
                    // Leaving without confirming never sets the chosen flag, so ActivityHome keeps
                    // sending a first run to the provider pick.
                    finish();
                } else {
                    showSelectionError();
                }
            }
        });
        dataProvider.openDatabase().loadProviders(new ResultsCallback<Provider>() {
            @Override
            public void onResults(RealmResults<Provider> results) {
                // providers is the same results object the adapter shows, so isSelectionValid
                // checks exactly the rows on screen.
                providers = results;
                adapter = new ProviderAdapter(ActivityChooseProviders.this, providers);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * At least one provider has to be chosen.
     */
    protected boolean isSelectionValid() {
        // Returns at the first owned provider. An empty list, no owned provider or unloaded
        // results all give false.
        if (providers != null) {
            for (Provider provider : providers) {
                if (provider.isOwned()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The adapter stores each change of ownership as it is made; what is left is to remember that
     * the choice was made.
     */
    protected void saveSelection() {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // flag, so a read right after it returns true.
        getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("chosenStationsProviders", true).apply();
    }

    protected void showSelectionError() {
        Toast.makeText(this, R.string.STR_CHOOSE_PROVIDERS_NONE_SELECTED, Toast.LENGTH_SHORT).show();
    }
}
