/*
 * Runs one sync per start request as a chain of callbacks. Stations lead to categories and then
 * recommendations, each step starting the next from its own callback; after that a worker thread
 * fetches programmes, and finish runs back on the main thread. A failed stations or categories
 * step goes straight to finish as a network problem, and a failed recommendations call is ignored.
 * The start id travels down the chain, so stopSelf ends only that request.
 */
package pl.wp.programtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import io.realm.Realm;

import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.db.callbacks.LoadCallback;
import pl.wp.programtv.data.db.migration.LegacyMigrator;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.data.ws.responses.IWsResponse;
import pl.wp.programtv.data.ws.responses.ListWsResponse;
import pl.wp.programtv.logging.DataSyncStatus;

/**
 * Brings the stored data up to date with the web service: stations with providers and categories
 * first (the bundled ones when the service fails), then the recommendations (the stored ones stay
 * when the service fails), then the coming week's programmes of the owned
 * stations from where the stored ones end, then old programmes are purged, the old app's data
 * migrated once and series reminders refreshed. DataSyncStatus tells the screens how it went.
 */
public class UpdateDataFromApiService extends Service {

    private static final String TAG = "UpdateDataFromApi";
    /**
     * The window ends DAYS_AHEAD × TimeUtils.daySeconds() after now.
     */
    private static final int DAYS_AHEAD = 7;

    private DataProvider dataProvider;
    /**
     * Lets the worker thread return to the main thread for the migration and finish.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        dataProvider = new DataProvider(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataProvider.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Screens learn that a sync is running before any request is made; every path through the
        // chain ends in finish, which reports the outcome.
        DataSyncStatus.notifySyncing(this);
        dataProvider.updateStations(new LoadCallback() {
            @Override
            public void onSuccess() {
                updateCategories(startId);
            }

            @Override
            public void onError(Throwable throwable) {
                finish(false, startId);
            }
        });
        // If the process is killed during a sync, Android does not restart the service; the next
        // start request runs the whole chain again.
        return START_NOT_STICKY;
    }

    private void updateCategories(final int startId) {
        dataProvider.updateCategories(new LoadCallback() {
            @Override
            public void onSuccess() {
                updateRecommended(startId);
            }

            @Override
            public void onError(Throwable throwable) {
                finish(false, startId);
            }
        });
    }

    private void updateRecommended(final int startId) {
        dataProvider.getWebService().getRecommended(new ResponseCallback<List<Recommended>>() {
            @Override
            public void onResponse(final IWsResponse<List<Recommended>> response) {
                if (response.isSuccessful()) {
                    // Retrofit delivers this callback on the main thread, so the write runs
                    // synchronously there before the chain moves on.
                    dataProvider.openDatabase().getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(response.getData());
                        }
                    });
                }
                updatePrograms(startId);
            }
        });
    }

    /**
     * The programme requests block, so they run off the main thread.
     */
    private void updatePrograms(final int startId) {
        // The owned station ids are read before the thread starts and then passed to it.
        final List<Integer> stationIds = dataProvider.openDatabase().getOwnedStationIds();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean updated = fetchPrograms(stationIds);
                if (updated) {
                    // Old programmes are purged only when no station's request failed for lack of
                    // a connection.
                    dataProvider.openDatabase().purgeOldPrograms();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The old app's favourites and reminders need the stations and the
                        // programmes of the owned ones stored first.
                        if (updated && !stationIds.isEmpty()) {
                            LegacyMigrator.migrateOnce(UpdateDataFromApiService.this);
                        }
                        // Runs on the main thread whatever the outcome, so the status updates and
                        // stopSelf happen there.
                        finish(updated, startId);
                    }
                });
            }
        }, TAG).start();
    }

    private boolean fetchPrograms(List<Integer> stationIds) {
        // If daySeconds() gives 86400, for example, the end of the window is now + 604800.
        long until = TimeUtils.nowSeconds() + DAYS_AHEAD * TimeUtils.daySeconds();
        for (final int stationId : stationIds) {
            // Starts where this station's stored programmes end, so only the missing part of the
            // window is requested; a station already covered up to until is skipped.
            final long from = dataProvider.openDatabase().getLatestEndTime(stationId);
            if (from >= until) {
                continue;
            }
            ListWsResponse<Program> response = dataProvider.getWebService().getPrograms(from, until, stationId);
            if (response.isSuccessful()) {
                final List<Program> programs = response.getData();
                dataProvider.openDatabase().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Stored programmes starting at or after from are removed before the new
                        // ones are written, so a programme the service no longer lists is not
                        // kept; both steps commit together.
                        realm.where(Program.class).equalTo("stationId", stationId)
                                .greaterThanOrEqualTo("startTime", from).findAll().deleteAllFromRealm();
                        realm.copyToRealmOrUpdate(programs);
                    }
                });
            } else if (response.getHttpCode() == -1) {
                Log.d(TAG, "fetchPrograms: no connection for station " + stationId);
                return false;
            }
        }
        return true;
    }

    /**
     * After a successful sync the series reminders are refreshed by starting
     * ServiceUpdateSeriesReminders; otherwise screens are told of a network problem.
     */
    private void finish(boolean updated, int startId) {
        if (updated) {
            startService(new Intent(this, ServiceUpdateSeriesReminders.class));
            DataSyncStatus.notifyUpdated(this);
        } else {
            DataSyncStatus.notifyNetworkProblem(this);
        }
        // With startId the service stops only if no newer start request has arrived, so an
        // overlapping sync keeps running.
        stopSelf(startId);
    }
}
