/*
 * Raw ResponseCallback whose only job is to call onLikeRemoved on its owner; a success and a
 * failure reach the owner alike.
 */
package pl.wp.programtv.fragment.program.helpers;

import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Forwards the response of the like-removing web-service call to the owner's like-removed
 * handler, unchanged.
 */
final class LikeRemovedResponseHandler implements ResponseCallback {
    /**
     * The only state; the handler keeps nothing per request.
     */
    private final FavouriteAndLikeCell owner;

    private LikeRemovedResponseHandler(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static ResponseCallback create(FavouriteAndLikeCell owner) {
        return new LikeRemovedResponseHandler(owner);
    }

    @Override
    public void onResponse(IWsResponse object) {
        owner.onLikeRemoved(object);
    }
}
