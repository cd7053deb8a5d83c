package pl.wp.programtv.fragment.program.helpers;

import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Forwards the response of the secondary web-service call to the owner's secondary handler,
 * unchanged.
 */
final class SecondaryResponseHandler implements ResponseCallback {
    private final FavouriteAndLikeCell owner;

    private SecondaryResponseHandler(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static ResponseCallback create(FavouriteAndLikeCell owner) {
        return new SecondaryResponseHandler(owner);
    }

    @Override
    public void onResponse(IWsResponse object) {
        owner.onSecondaryResponse(object);
    }
}
