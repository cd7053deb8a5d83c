/*
 * Realm transaction error callback that hands the thrown error to
 * FavouriteAndLikeCell.onLikeLoadError. It can only be built through create, because the
 * constructor is private.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class RealmErrorListener implements Realm.Transaction.OnError {
    private final FavouriteAndLikeCell owner;

    private RealmErrorListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnError create(FavouriteAndLikeCell owner) {
        return new RealmErrorListener(owner);
    }

    @Override
    public void onError(Throwable error) {
        owner.onLikeLoadError(error);
    }
}
