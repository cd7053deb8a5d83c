/*
 * Wraps a station id as a Realm transaction whose execute passes that id and the transaction's
 * Realm to the static ActivityStation.applyStationTransaction.
 */
package pl.wp.programtv.activity.station;

import io.realm.Realm;

final class StationIdTransaction implements Realm.Transaction {

    private final int stationId;

    private StationIdTransaction(int stationId) {
        this.stationId = stationId;
    }

    public static Realm.Transaction create(int stationId) {
        return new StationIdTransaction(stationId);
    }

    @Override
    public void execute(Realm realm) {
        ActivityStation.applyStationTransaction(stationId, realm);
    }
}
