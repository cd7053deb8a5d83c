/*
 * Adapts a Realm transaction error callback to the station screen by forwarding the thrown error
 * to ActivityStation.onTransactionError; instances come only from create.
 */
package pl.wp.programtv.activity.station;

import io.realm.Realm;

final class StationErrorCallback implements Realm.Transaction.OnError {

    private final ActivityStation station;

    private StationErrorCallback(ActivityStation station) {
        this.station = station;
    }

    public static Realm.Transaction.OnError create(ActivityStation station) {
        return new StationErrorCallback(station);
    }

    @Override
    public void onError(Throwable throwable) {
        station.onTransactionError(throwable);
    }
}
