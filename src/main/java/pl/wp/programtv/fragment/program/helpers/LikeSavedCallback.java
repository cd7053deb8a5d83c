/*
 * Success callback for writing a loaded like count; it calls refresh on the cell so the count text
 * shows the new value and busy is set again.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class LikeSavedCallback implements Realm.Transaction.OnSuccess {
    private final FavouriteAndLikeCell owner;

    private LikeSavedCallback(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(FavouriteAndLikeCell owner) {
        return new LikeSavedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.refresh();
    }
}
