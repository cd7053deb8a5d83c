/*
 * Raw ResponseCallback that adds a program id to the like-count reply and passes both to the
 * owner's onLikeCountLoaded.
 */
package pl.wp.programtv.fragment.program.helpers;

import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Carries the program id with the like-count request so the answer is saved to the right program.
 */
final class LikeCountLoadedCallback implements ResponseCallback {
    private final FavouriteAndLikeCell owner;
    private final int programId;

    private LikeCountLoadedCallback(FavouriteAndLikeCell owner, int programId) {
        this.owner = owner;
        this.programId = programId;
    }

    public static ResponseCallback create(FavouriteAndLikeCell owner, int programId) {
        return new LikeCountLoadedCallback(owner, programId);
    }

    @Override
    public void onResponse(IWsResponse response) {
        // Success is not checked here; the owner also receives failed replies and must tell them
        // apart.
        owner.onLikeCountLoaded(programId, response);
    }
}
