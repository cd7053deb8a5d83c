/*
 * Success callback for deleting a favourite; it calls refresh on the owning cell, which redraws
 * the like state and re-enables applyFavouriteChange through busy.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class FavouriteDeletedCallback implements Realm.Transaction.OnSuccess {
    private final FavouriteAndLikeCell owner;

    private FavouriteDeletedCallback(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(FavouriteAndLikeCell owner) {
        return new FavouriteDeletedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.refresh();
    }
}
