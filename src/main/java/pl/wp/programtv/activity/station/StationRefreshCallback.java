/*
 * Adapts a Realm transaction success callback to the station screen by forwarding onSuccess to
 * ActivityStation.onTransactionSuccess; instances come only from create.
 */
package pl.wp.programtv.activity.station;

import io.realm.Realm;

final class StationRefreshCallback implements Realm.Transaction.OnSuccess {

    private final ActivityStation station;

    private StationRefreshCallback(ActivityStation station) {
        this.station = station;
    }

    public static Realm.Transaction.OnSuccess create(ActivityStation station) {
        return new StationRefreshCallback(station);
    }

    @Override
    public void onSuccess() {
        station.onTransactionSuccess();
    }
}
