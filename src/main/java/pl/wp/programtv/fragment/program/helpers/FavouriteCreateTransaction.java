/*
 * Realm transaction that creates a favourite for a program id; it holds only the int id, so it
 * runs on Realm's background thread without touching live Realm objects.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;
import pl.wp.programtv.data.model.Favourite;

final class FavouriteCreateTransaction implements Realm.Transaction {
    private final int programId;

    private FavouriteCreateTransaction(int programId) {
        this.programId = programId;
    }

    public static Realm.Transaction create(int programId) {
        return new FavouriteCreateTransaction(programId);
    }

    @Override
    public void execute(Realm realm) {
        Favourite.create(programId, realm);
    }
}
