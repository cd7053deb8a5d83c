/*
 * Downloads one station's TV programs for a window from two hours before to five hours after a
 * requested time, and stores them in Realm in place of what was stored for that window. start
 * queues an intent, and onHandleIntent drops requests matching an earlier one. fetchStations then
 * asks a StationProgramFetcher per station, which calls back into fetchProgramsAround and
 * fetchProgramsForPeriod. Each successful fetch records a live query of the old rows in
 * programResults, which savePrograms deletes before writing the new programs. The DataProvider
 * lives from onCreate to onDestroy.
 */
package pl.wp.programtv.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.broadcast.ConnectionBroadcastReceiver;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.data.ws.responses.ListWsResponse;

public class GetProgramsOnDemandService extends IntentService {

    private static final String TAG = "GetProgramsOnDemand";
    private static final String EXTRA_TIMESTAMP = "extraTimestamp";
    private static final String EXTRA_STATION_ID = "extraStationId";
    private DataProvider dataRepository;
    /**
     * Live queries of stored programs inside each fetched window. savePrograms deletes their rows
     * before inserting fresh data, then empties the list.
     */
    private List<RealmResults<Program>> programResults;
    /**
     * Entries are never removed, and the list lives only as long as this service instance.
     */
    private List<RequestKey> recentRequests = new ArrayList<>();

    public GetProgramsOnDemandService() {
        super(TAG);
    }

    /**
     * Starts the service to fetch programs of the given station around the given time.
     */
    public static void start(Context context, int stationId, long timeSeconds) {
        Intent intent = new Intent(context, GetProgramsOnDemandService.class);
        intent.putExtra(EXTRA_STATION_ID, stationId);
        intent.putExtra(EXTRA_TIMESTAMP, timeSeconds);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataRepository = new DataProvider(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataRepository.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;

        long timestamp = intent.getExtras().getLong(EXTRA_TIMESTAMP);
        int stationId = intent.getExtras().getInt(EXTRA_STATION_ID);
        RequestKey requestKey = new RequestKey(stationId, timestamp);

        // contains uses RequestKey.equals, so any earlier request for the same station less than
        // two hours away counts as a match. After a request at 12:00, one at 13:30 is skipped
        // (5400 s apart), but one at 14:00 is fetched (7200 s, not below the limit).
        if (!recentRequests.contains(requestKey)) {
            Log.d(TAG, String.format("onHandleIntent: starting fetch for %d, %d", stationId, timestamp));
            recentRequests.add(requestKey);
            fetchUpcomingWindow(Arrays.asList(stationId), timestamp);
        } else {
            Log.d(TAG, String.format("onHandleIntent: skipping fetch for %d, %d", stationId, timestamp));
        }
    }

    private boolean fetchUpcomingWindow(List<Integer> stationIds, long timestamp) {
        return fetchStations(stationIds, "upcoming5AndPrevious2HoursFetch", StationProgramFetcher.create(this, timestamp));
    }

    /**
     * Called by StationProgramFetcher. If hourSeconds() is 3600, timestamp 36000 gives the window
     * 28800 to 54000.
     */
    List fetchProgramsAround(long timestamp, int stationId) {
        long startTime = timestamp - (2 * TimeUtils.hourSeconds());
        long endTime = timestamp + (5 * TimeUtils.hourSeconds());
        return fetchProgramsForPeriod(stationId, startTime, endTime);
    }

    /**
     * Returns false as soon as a station's fetch returns null, and programs gathered since the
     * last save are then not written. It returns true otherwise, including for an empty station
     * list.
     */
    private boolean fetchStations(List<Integer> stationIds, String logLabel, ProgramFetcher fetcher) {
        // Reset so that delete queries left from an earlier call cannot apply to this batch.
        programResults = new ArrayList<>();
        if (stationIds.isEmpty()) {
            Log.d(TAG, String.format("%s: stationIdsToFetch is empty - doing nothing ", logLabel));
            return true;
        }
        else
            Log.d(TAG, String.format("%s: stationIdsToFetch size: " + stationIds.size() + " ==========", logLabel));

        List<Program> programList = new ArrayList<>();

        for (int i = 0; i < stationIds.size(); i++) {
            List<Program> programs = fetcher.fetch(stationIds.get(i));
            if (programs == null)
                return false;

            programList.addAll(programs);

            // Flushes at i = 0, 10, 20 and so on, so the first station is saved alone.
            // savePrograms returns a new empty list, which restarts the gathering.
            if (i % 10 == 0 && !programList.isEmpty()) {
                programList = savePrograms(programList);
                Log.d(TAG, String.format("%s: programs size after %d stations fetch: %d", logLabel, i, dataRepository.openDatabase().getRealm().where(Program.class).count()));
            }
        }

        if (!programList.isEmpty()) {
            savePrograms(programList);
            Log.d(TAG, String.format("%s: programs size on finish: %d", logLabel, dataRepository.openDatabase().getRealm().where(Program.class).count()));
        } else {
            Log.d(TAG, String.format("%s: no programs downloaded on finish", logLabel));
        }

        programResults = new ArrayList<>();
        return true;
    }

    private List<Program> fetchProgramsForPeriod(int stationId, long from, long to) {
        Log.d(TAG, String.format("getProgramsForGivenPeriodProgramAfterProgram: stationId: %d, fromTimestamp: %d, toTimestmp: %d", stationId, from, to));
        int failureCount = 0;
        // Attempts run only while connected. Losing the connection returns null, which makes
        // fetchStations stop the whole batch.
        while (ConnectionBroadcastReceiver.isConnected()) {
            ListWsResponse response = dataRepository.getWebService().getPrograms(from,
                    to,
                    stationId);
            // A failed or 304 response whose getHttpCode is not -1 yields an empty list and leaves
            // stored rows untouched. A code of -1 is retried at once, and the fifth such failure
            // reports a network problem and yields an empty list.
            if (!response.isSuccessful() || response.getNetworkHttpCode() == 304) {
                if (response.getHttpCode() != -1) {
                    Log.d(TAG, String.format("response code %d, skipping", response.getNetworkHttpCode()));
                    return new ArrayList<>();
                }

                failureCount++;
                if (failureCount >= 5) {
                    Log.d(TAG, String.format("getProgramsForGivenPeriodProgramAfterProgram: failures limit reached for id %d, status %d, code %d, error %s",
                            stationId, response.getStatus(), response.getHttpCode(),
                            response.getError() == null ? "none" : response.getError().getLocalizedMessage()));
                    DataSyncStatus.notifyNetworkProblem(this);
                    return new ArrayList<>();
                }
                continue;
            }
            // Rows already stored for this station with a start time in [from, to). savePrograms
            // deletes them, so programs missing from the fresh response disappear.
            RealmResults<Program> programResult = dataRepository.openDatabase()
                    .getRealm().where(Program.class)
                    .equalTo("stationId", stationId)
                    .greaterThanOrEqualTo("startTime", from)
                    .lessThan("startTime", to)
                    .findAll();
            programResults.add(programResult);
            return (List<Program>) response.getData();
        }
        Log.d(TAG, "getProgramsForGivenPeriodProgramAfterProgram: connection lost");
        DataSyncStatus.notifyNetworkProblem(this);
        return null;
    }

    /**
     * One Realm transaction deletes every row matched by the pending queries, then inserts or
     * updates the new programs by primary key. It returns a new empty list for the caller to keep
     * gathering into.
     */
    private List<Program> savePrograms(final List<Program> programs) {
        dataRepository.openDatabase().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletion must come first: the results are live queries over the same windows, so
                // deleting afterwards would also remove the programs just written.
                for (RealmResults<Program> result : programResults) {
                    result.deleteAllFromRealm();
                }
                realm.copyToRealmOrUpdate(programs);
            }
        });
        programResults = new ArrayList<>();
        return new ArrayList<>();
    }

    interface ProgramFetcher {
        List<Program> fetch(int stationId);
    }

    /**
     * equals treats keys for one station less than two hours apart as equal, while hashCode uses
     * the exact timestamp. Keys that are equal can therefore hash differently, so lookups work
     * through List.contains, which ignores hashCode.
     */
    public static class RequestKey  {
        private int stationId;
        private long timestamp;

        public RequestKey(int stationId, long timestamp) {
            this.stationId = stationId;
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RequestKey that = (RequestKey) o;

            return stationId == that.stationId && isWithinTwoHours(that);
        }

        private boolean isWithinTwoHours(RequestKey that) {
            return Math.abs(timestamp - that.getTimestamp()) < 2 * TimeUtils.hourSeconds();
        }

        @Override
        public int hashCode() {
            int result = stationId;
            result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
            return result;
        }
    }
}
