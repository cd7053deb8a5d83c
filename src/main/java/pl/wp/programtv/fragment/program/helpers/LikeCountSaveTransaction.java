/*
 * Defers the like-count write into a Realm transaction: the owner's saveLikeCount runs with the
 * transaction's Realm, so what it writes commits or rolls back as one.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Realm transaction that stores the like count from a response for one program; it holds the
 * response until the transaction runs.
 */
final class LikeCountSaveTransaction implements Realm.Transaction {
    private final FavouriteAndLikeCell owner;
    private final int programId;
    private final IWsResponse response;

    private LikeCountSaveTransaction(FavouriteAndLikeCell owner, int programId, IWsResponse response) {
        this.owner = owner;
        this.programId = programId;
        this.response = response;
    }

    public static Realm.Transaction create(FavouriteAndLikeCell owner, int programId, IWsResponse response) {
        return new LikeCountSaveTransaction(owner, programId, response);
    }

    @Override
    public void execute(Realm realm) {
        // Passes the transaction's Realm through, so saveLikeCount writes inside the transaction
        // that is already open instead of opening its own.
        owner.saveLikeCount(programId, response, realm);
    }
}
