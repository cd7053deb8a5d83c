/*
 * Moves a program from the not-for-me list to the favourites inside one Realm transaction: the
 * removal is keyed by title and the addition by id.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.NotForMe;

/**
 * Clears the not-for-me entry for the title and adds a favourite by id in one transaction, so both
 * changes commit together.
 */
final class NotForMeToFavouriteTransaction implements Realm.Transaction {
    private final String programTitle;
    private final int programId;

    private NotForMeToFavouriteTransaction(String programTitle, int programId) {
        this.programTitle = programTitle;
        this.programId = programId;
    }

    public static Realm.Transaction create(String programTitle, int programId) {
        return new NotForMeToFavouriteTransaction(programTitle, programId);
    }

    @Override
    public void execute(Realm realm) {
        // The delete runs before the create; if either throws, Realm cancels the transaction, so
        // neither change remains.
        NotForMe.delete(programTitle, realm);
        Favourite.create(programId, realm);
    }
}
