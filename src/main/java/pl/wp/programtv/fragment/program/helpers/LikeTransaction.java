/*
 * Realm transaction that writes a loaded like count. It carries the program id and the web reply
 * into the background transaction and hands both, with the transaction's realm, to
 * FavouriteAndLikeCell.saveLikeCount, which looks the program up again by id there.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;
import pl.wp.programtv.data.ws.responses.IWsResponse;

final class LikeTransaction implements Realm.Transaction {
    private final FavouriteAndLikeCell owner;
    private final int programId;
    private final IWsResponse response;

    private LikeTransaction(FavouriteAndLikeCell owner, int programId, IWsResponse response) {
        this.owner = owner;
        this.programId = programId;
        this.response = response;
    }

    public static Realm.Transaction create(FavouriteAndLikeCell owner, int programId, IWsResponse response) {
        return new LikeTransaction(owner, programId, response);
    }

    @Override
    public void execute(Realm realm) {
        owner.saveLikeCount(programId, response, realm);
    }
}
