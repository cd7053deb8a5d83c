/*
 * Raw ResponseCallback whose only job is to call onLikeSet on its owner; successful and failed
 * replies reach it alike.
 */
package pl.wp.programtv.fragment.program.helpers;

import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Forwards the response of the like-setting web-service call to the owner's like-set handler,
 * unchanged.
 */
final class LikeSetResponseHandler implements ResponseCallback {
    /**
     * The only state, so nothing about the request itself is kept.
     */
    private final FavouriteAndLikeCell owner;

    private LikeSetResponseHandler(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static ResponseCallback create(FavouriteAndLikeCell owner) {
        return new LikeSetResponseHandler(owner);
    }

    @Override
    public void onResponse(IWsResponse object) {
        owner.onLikeSet(object);
    }
}
