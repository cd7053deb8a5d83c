/*
 * Process-wide sync status held in volatile static fields. Each notify method records the new
 * state and the time of the change, then sends a local broadcast. notifySyncing and notifyUpdated
 * broadcast only when the state actually changes, so repeated calls are silent, while
 * notifyNetworkProblem broadcasts on every call. Broadcasts go through LocalBroadcastManager on
 * the application context, so only receivers in this process get them.
 */
package pl.wp.programtv.logging;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class DataSyncStatus {
    /**
     * Epoch millis of the last recorded state change; 0 until the first notify call that changes
     * the state.
     */
    private static volatile long syncTimestamp = 0;
    // 0 = updated, 1 = network problems, 2 = synchronizing
    private static volatile int syncState = 0;

    public static void notifySyncing(Context context) {
        if (syncState != 2) {
            syncState = 2;
            syncTimestamp = System.currentTimeMillis();
            Intent intent = new Intent("pl.wp.programtv.service.UpdateDataFromApiService.DATA_SYNCHRONIZING");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public static void notifyUpdated(Context context) {
        if (syncState != 0) {
            syncState = 0;
            syncTimestamp = System.currentTimeMillis();
            Intent intent = new Intent("pl.wp.programtv.service.UpdateDataFromApiService.DATA_UPDATED");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public static void notifyNetworkProblem(Context context) {
        syncState = 1;
        syncTimestamp = System.currentTimeMillis();
        Intent intent = new Intent("pl.wp.programtv.service.UpdateDataFromApiService.NETWORK_PROBLEMS");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static int getSyncState() {
        return syncState;
    }

    public static long getSyncTimestamp() {
        return syncTimestamp;
    }
}
