/*
 * Lists the stored stations for picking favourites, with the confirm button and the home arrow
 * both leaving the screen as back does. The list's adapter exists only after loadStations delivers
 * its results, so the "all" and "none" menu items, and the release in onDestroy, each check it for
 * null first. Until the results arrive, those menu items fall through to the superclass.
 */
package pl.wp.programtv.activity.settings;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import io.realm.RealmResults;

import pl.wp.programtv.activity.softgate.AbstractActivityChooseChannels;
import pl.wp.programtv.adapters.ChannelChoiceAdapter;
import pl.wp.programtv.data.db.callbacks.ResultsCallback;
import pl.wp.programtv.old.R;

/**
 * Settings' channel choice: the favourite channels, owned ones first. Confirming, which the
 * adapter allows only while a favourite exists, leaves like back does.
 */
public class ActivitySettingsChooseChannels extends AbstractActivityChooseChannels {

    /**
     * Null until the loadStations callback runs; recreated on each load, and released in
     * onDestroy.
     */
    private ChannelChoiceAdapter adapter;
    private View confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_choose_channels;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        confirmButton = findViewById(R.id.settings_choose_channels_confirm);
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns null until bindViews has run.
     */
    public View getConfirmButton() {
        return confirmButton;
    }

    @Override
    protected void loadChannels() {
        // The adapter is created in the callback and handed the live results, so the rows come
        // from those results.
        helper.openDatabase().loadStations(new ResultsCallback() {
            @Override
            public void onResults(RealmResults results) {
                adapter = new ChannelChoiceAdapter(ActivitySettingsChooseChannels.this, results);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_choose_channels_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow leaves the same way as the confirm button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Both act on every channel at once.
        if (adapter != null && item.getItemId() == R.id.settings_choose_channels_all) {
            adapter.updateFavorites(true);
            return true;
        }
        if (adapter != null && item.getItemId() == R.id.settings_choose_channels_none) {
            adapter.updateFavorites(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity ends before the stations were delivered.
        if (adapter != null) {
            adapter.release();
        }
    }
}
