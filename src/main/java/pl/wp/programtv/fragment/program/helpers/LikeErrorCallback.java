/*
 * Error callback for storing a like or unlike count; a failed write goes to onLikeSetError, which
 * still changes the local favourite through applyFavouriteChange.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class LikeErrorCallback implements Realm.Transaction.OnError {
    private final FavouriteAndLikeCell owner;

    private LikeErrorCallback(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnError create(FavouriteAndLikeCell owner) {
        return new LikeErrorCallback(owner);
    }

    @Override
    public void onError(Throwable t) {
        owner.onLikeSetError(t);
    }
}
