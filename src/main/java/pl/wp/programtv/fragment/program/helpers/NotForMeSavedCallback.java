/*
 * Success callback for the transaction run when the user rating is -1; it calls refresh on the
 * cell, which redraws the like state and sets busy.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class NotForMeSavedCallback implements Realm.Transaction.OnSuccess {
    private final FavouriteAndLikeCell owner;

    private NotForMeSavedCallback(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(FavouriteAndLikeCell owner) {
        return new NotForMeSavedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.refresh();
    }
}
