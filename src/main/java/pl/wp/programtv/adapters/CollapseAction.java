package pl.wp.programtv.adapters;

import io.realm.Realm;

/**
 * After the transaction succeeds, tells the adapter to remove the row at the position captured
 * when this action was created.
 */
final class CollapseAction implements Realm.Transaction.OnSuccess {

    private final UserRatingAdapter adapter;

    private final int position;

    private CollapseAction(UserRatingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Realm.Transaction.OnSuccess create(UserRatingAdapter adapter, int position) {
        return new CollapseAction(adapter, position);
    }

    @Override
    public void onSuccess() {
        adapter.notifyRowRemoved(position);
    }
}
