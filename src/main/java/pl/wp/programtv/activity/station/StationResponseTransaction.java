/*
 * Realm transaction that persists a response by passing it, together with the transaction's Realm,
 * to ActivityStation.saveResponse when executed. The station and response are captured at create
 * time, so the same response object is saved whenever the transaction runs.
 */
package pl.wp.programtv.activity.station;

import io.realm.Realm;

import pl.wp.programtv.data.ws.responses.IWsResponse;

final class StationResponseTransaction implements Realm.Transaction {

    private final ActivityStation station;
    private final IWsResponse response;

    private StationResponseTransaction(ActivityStation station, IWsResponse response) {
        this.station = station;
        this.response = response;
    }

    public static Realm.Transaction create(ActivityStation station, IWsResponse response) {
        return new StationResponseTransaction(station, response);
    }

    @Override
    public void execute(Realm realm) {
        station.saveResponse(response, realm);
    }
}
