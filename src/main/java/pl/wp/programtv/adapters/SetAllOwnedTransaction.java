/*
 * Carries a list of station ids and an owned flag into an asynchronous Realm write. When Realm
 * runs it, it hands both, with the transaction's Realm, to the adapter's applyAllOwned. The ids
 * are plain integers collected before the write starts.
 */
package pl.wp.programtv.adapters;

import java.util.ArrayList;

import io.realm.Realm;

final class SetAllOwnedTransaction implements Realm.Transaction {

    private final SoftgateAdapter adapter;
    private final ArrayList<Integer> sids;
    private final boolean value;

    private SetAllOwnedTransaction(SoftgateAdapter adapter, ArrayList<Integer> sids, boolean value) {
        this.adapter = adapter;
        this.sids = sids;
        this.value = value;
    }

    public static Realm.Transaction create(SoftgateAdapter adapter, ArrayList<Integer> sids, boolean value) {
        return new SetAllOwnedTransaction(adapter, sids, value);
    }

    @Override
    public void execute(Realm realm) {
        adapter.applyAllOwned(sids, value, realm);
    }
}
