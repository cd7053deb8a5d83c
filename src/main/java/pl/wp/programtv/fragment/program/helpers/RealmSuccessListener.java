/*
 * Realm transaction success callback that calls applyFavouriteChange on the owning
 * FavouriteAndLikeCell after the transaction succeeds. Instances come only from create.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class RealmSuccessListener implements Realm.Transaction.OnSuccess {
    private final FavouriteAndLikeCell owner;

    private RealmSuccessListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(FavouriteAndLikeCell owner) {
        return new RealmSuccessListener(owner);
    }

    @Override
    public void onSuccess() {
        owner.applyFavouriteChange();
    }
}
