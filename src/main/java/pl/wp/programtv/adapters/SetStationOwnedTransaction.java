/*
 * Wraps one station id and an owned flag as a Realm transaction. When Realm runs it, it forwards
 * both, with the transaction's Realm, to the adapter's applyStationOwned; only the id is captured,
 * not the Station.
 */
package pl.wp.programtv.adapters;

import io.realm.Realm;

final class SetStationOwnedTransaction implements Realm.Transaction {

    private final SoftgateAdapter adapter;
    private final int sid;
    private final boolean value;

    private SetStationOwnedTransaction(SoftgateAdapter adapter, int sid, boolean value) {
        this.adapter = adapter;
        this.sid = sid;
        this.value = value;
    }

    public static Realm.Transaction create(SoftgateAdapter adapter, int sid, boolean value) {
        return new SetStationOwnedTransaction(adapter, sid, value);
    }

    @Override
    public void execute(Realm realm) {
        adapter.applyStationOwned(sid, value, realm);
    }
}
