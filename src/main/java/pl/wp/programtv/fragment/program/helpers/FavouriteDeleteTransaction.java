/*
 * Realm transaction that deletes the favourite matching a program title; the title is captured as
 * a plain String before the async transaction runs on another thread.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;
import pl.wp.programtv.data.model.Favourite;

final class FavouriteDeleteTransaction implements Realm.Transaction {
    private final String title;

    private FavouriteDeleteTransaction(String title) {
        this.title = title;
    }

    public static Realm.Transaction create(String title) {
        return new FavouriteDeleteTransaction(title);
    }

    @Override
    public void execute(Realm realm) {
        Favourite.delete(title, realm);
    }
}
