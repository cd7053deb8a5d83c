/*
 * Keeps a network error snackbar in the given coordinator layout in step with connectivity and
 * background sync. Local broadcasts for sync start hide it, and broadcasts for network problems
 * show it. Construction and registerReceivers both re-check the current connectivity and the
 * stored sync status. snackbarState makes each show or hide act once per transition.
 * lastUpdateTime records the last transition, so stored sync results that are not newer than it
 * are ignored. The snackbar's action button starts a background fetch, and registerReceivers
 * should be paired with unregisterReceivers.
 */
package pl.wp.programtv.componets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import pl.wp.programtv.broadcast.ConnectionBroadcastReceiver;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.old.R;

/**
 * Shows a network error snackbar in the given coordinator layout and hides it when data is
 * synchronizing.
 */
public class NetworkSnackbar {
    private static final String TAG = "SnackbarNetwork";
    static final int SNACKBAR_NONE = 0;
    private static final int SNACKBAR_NO_NETWORK = 1;

    private Context context;
    /**
     * Time in milliseconds of the last show or hide transition, starting at construction;
     * isSyncStale compares stored sync timestamps against it.
     */
    private long lastUpdateTime;
    /**
     * Current snackbar state, so the snackbar is not shown or hidden again when already in that
     * state.
     */
    private int snackbarState = SNACKBAR_NONE;
    private Snackbar snackbar;
    private BroadcastReceiver syncReceiver;
    private BroadcastReceiver networkErrorReceiver;
    private CoordinatorLayout coordinatorLayout;

    public NetworkSnackbar(Context context, CoordinatorLayout coordinatorLayout) {
        this.context = context;
        this.coordinatorLayout = coordinatorLayout;

        // Set before createReceivers, because the state check there reads it; any sync recorded
        // before construction therefore counts as stale.
        lastUpdateTime = System.currentTimeMillis();

        // createReceivers ends with a state check, so when the device is offline the snackbar is
        // already shown from the constructor.
        createReceivers();
    }

    private void createReceivers() {
        // The receivers are only created here; they get no broadcasts until registerReceivers adds
        // them to the LocalBroadcastManager.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: data synchronizing");
                hideSnackbar();
            }
        };

        networkErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: network problems");
                showNetworkError();
            }
        };

        updateSnackbarState();
    }

    /**
     * Registers receivers to update snackbar state.
     */
    public void registerReceivers() {

        // The action strings must match the ones the sync service broadcasts;
        // LocalBroadcastManager delivers them in-process on the main thread, where touching the
        // snackbar is allowed.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver,
                new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.DATA_SYNCHRONIZING"));

        LocalBroadcastManager.getInstance(context).registerReceiver(networkErrorReceiver,
                new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.NETWORK_PROBLEMS"));

        // Broadcasts sent while unregistered were missed, so the state is recomputed from
        // connectivity and the stored sync status on every registration.
        updateSnackbarState();
    }

    /**
     * Unregisters receivers previously set up with registerReceivers.
     */
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(networkErrorReceiver);
    }

    private void updateSnackbarState() {
        // No connection shows the error whatever the stored sync status says.
        if (!ConnectionBroadcastReceiver.isConnected()) {
            showNetworkError();
        } else if (!isSyncStale()) {

            // 1: sync failed, 2: sync succeeded
            switch (DataSyncStatus.getSyncState()) {
                case 1:
                    showNetworkError();
                    break;

                case 2:
                    hideSnackbar();
                    break;

                // Any other sync status leaves the snackbar as it is.
                default:
                    break;
            }
        }
    }

    private boolean isSyncStale() {
        // Example: with lastUpdateTime 10000, a sync timestamp of 12000 is fresh and its status is
        // applied, while 10000 or 9000 is stale and skipped.
        return DataSyncStatus.getSyncTimestamp() <= lastUpdateTime;
    }

    private void showNetworkError() {
        // Guard so repeated network problem broadcasts do not stack new snackbars.
        if (snackbarState != SNACKBAR_NO_NETWORK) {
            Log.d(TAG, "showNetworkErrorSnackbar: ");

            // Moving the transition time forward makes sync results stored before this error count
            // as stale.
            lastUpdateTime = System.currentTimeMillis();

            // LENGTH_INDEFINITE keeps the snackbar up until hideSnackbar dismisses it or the
            // action is tapped; both texts are upper-cased.
            snackbar = Snackbar.make(coordinatorLayout,
                    context.getString(R.string.str_snackbar_network_error_text).toUpperCase(),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(
                            context.getString(R.string.str_snackbar_network_error_action).toUpperCase(),
                            ActionClickListener.create(this))
                    .setActionTextColor(Color.RED);

            snackbar.show();

            snackbarState = SNACKBAR_NO_NETWORK;
        }
    }

    void onActionClicked(View v) {
        retrySync();
    }

    private void hideSnackbar() {
        if (snackbarState != SNACKBAR_NONE) {
            Log.d(TAG, "hideSnackbar: ");
            lastUpdateTime = System.currentTimeMillis();

            // The field stays null until the first showNetworkError call creates a snackbar.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbarState = SNACKBAR_NONE;
        }
    }

    private void retrySync() {
        UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(context);
        // A Snackbar dismisses itself when its action is tapped, so the state is set to none
        // without calling dismiss. This lets the next network problem show a fresh snackbar.
        snackbarState = SNACKBAR_NONE;
    }
}
