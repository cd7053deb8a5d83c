/*
 * Success callback for creating a favourite; it calls refresh on the owning cell, which redraws
 * the heart and count and sets busy so another change can start.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class FavouriteCreatedCallback implements Realm.Transaction.OnSuccess {
    private final FavouriteAndLikeCell owner;

    private FavouriteCreatedCallback(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(FavouriteAndLikeCell owner) {
        return new FavouriteCreatedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.refresh();
    }
}
