package pl.wp.programtv.activity.softgate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.realm.Realm;
import io.realm.RealmResults;

import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.settings.ActivityChooseProviders;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.db.callbacks.ResultsCallback;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.ProviderAdapter;

/**
 * First-run provider picker: provider 31 is preselected, and confirming opens the home screen.
 */
public class ActivitySoftgate extends ActivityChooseProviders {

    private final int limit = 10;


    @Override
    protected void setUpData() {
        // Buttons are bound before data loads so confirm works at once; selection checks guard
        // against empty data.
        bindButtons();
        showSortDialogIfRequested();

        // Created before loadProviders, which depends on it.
        dataProvider = new DataProvider(getApplicationContext());

        loadProviders();
    }


    private void showSortDialogIfRequested() {
        Bundle extras = getIntent().getExtras();

        // With no extras the dialog is never shown.
        if (extras != null) {
            boolean showDialogRequest = extras
                    .getBoolean("SHOW_POPUP_CHOOSE_PROVIDERS_SORT_STATION", false);

            if (showDialogRequest) {
                showSortStationsDialog();
            }
        }
    }

    private void showSortStationsDialog() {
        new AlertDialog.Builder(this)
                .a(R.string.STR_DIALOG_SORT_STATIONS_TITLE)
                .b(R.string.STR_DIALOG_SORT_STATIONS_SOFTGATE_MSG)
                .a(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing to do, the dialog just closes
                    }
                })
                .c(android.R.drawable.ic_dialog_info).c();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dataProvider != null) {
            dataProvider.close();
        }
    }


    private void loadProviders() {
        dataProvider.openDatabase()
                .getRealm()
                .executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        onRealmReady(realm);
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        refreshData();
                    }
                });
    }

    void onRealmReady(Realm realm) {
        enableDefaultProvider(realm);
    }

    void refreshData() {
        dataProvider.openDatabase().loadProviders(new ResultsCallback() {
            @Override
            public void onResults(RealmResults results) {
                setUpAdapter(results);
            }
        });
    }

    void setUpAdapter(RealmResults realmResults) {

        // Kept in the shared field so inherited selection logic reads the same results shown by
        // the adapter.
        providers = realmResults;

        adapter = new ProviderAdapter(this, providers);
        recyclerView.setAdapter(adapter);
    }


    private void enableDefaultProvider(Realm realm) {
        // Scans every provider; if none has id 31, nothing is marked and the transaction still
        // succeeds.
        for (Provider p : realm.where(Provider.class).findAll()) {
            if (p.getId() == 31) {
                p.setOwned(true);

                // All stations of the provider are owned too, so the ownership check on the
                // channel screen does not clear it.
                for (Station s : p.getStations()) {
                    s.setOwned(true);
                }
            }
        }
    }


    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar ab) {
        if (ab != null) {
            // No up navigation on this screen: it is reached as an entry point, not from a parent.
            ab.a(false);
            ab.c(false);
        }
    }

    private void bindButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClicked(view);
            }
        });
    }

    void onConfirmClicked(View v) {
        // An invalid selection keeps the user here with an error and starts no fetch.
        if (isSelectionValid()) {
            saveSelection();

            UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(this);

            // Finished before opening home so back from home does not return to this screen.
            finish();
            startActivity(new Intent(this, ActivityHome.class));
        } else {
            showSelectionError();
        }
    }


}
