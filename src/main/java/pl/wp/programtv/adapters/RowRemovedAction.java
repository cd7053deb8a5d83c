/*
 * Realm success callback for a UserRatingAdapter delete. It runs after the async transaction
 * commits and hands back only the delete id, which the adapter maps to the title whose row it
 * removes.
 */
package pl.wp.programtv.adapters;

import io.realm.Realm;

/**
 * After the transaction succeeds, tells the adapter to remove the row of the delete with the id
 * given when this action was created.
 */
final class RowRemovedAction implements Realm.Transaction.OnSuccess {

    private final UserRatingAdapter adapter;

    private final int deleteId;

    private RowRemovedAction(UserRatingAdapter adapter, int deleteId) {
        this.adapter = adapter;
        this.deleteId = deleteId;
    }

    public static Realm.Transaction.OnSuccess create(UserRatingAdapter adapter, int deleteId) {
        return new RowRemovedAction(adapter, deleteId);
    }

    @Override
    public void onSuccess() {
        adapter.notifyRowRemoved(deleteId);
    }
}
