/*
 * Both methods change or create a Response in place.
 */
package pl.melnolia.saggitarius.utils;

import java.util.ArrayList;
import java.util.EnumSet;

import pl.melnolia.saggitarius.pojo.Content;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;

/**
 * Debug mode only: marks responses as mockups of a type their slot accepts, so the debug overlay
 * shows where each slot's advert goes.
 */
public class SaggitariusDebugUtils {

    /**
     * Does nothing for a null response or an empty set. Otherwise, the first type in enum order
     * becomes the response type, and the debug string covers all the allowed types.
     */
    public static void mockDebugResponse(Response response, EnumSet<AdvertType.ADVERT_TYPE> allowedTypes) {
        if (response != null && !allowedTypes.isEmpty()) {
            response.setMockup(true);
            response.setType(allowedTypes.iterator().next().getAdvertTypeId());
            response.setDebugString(AdvertType.getHandledAdvertsString(allowedTypes));
        }
    }

    public static Response createDebugResponse(EnumSet<AdvertType.ADVERT_TYPE> allowedTypes, String slot) {
        Response response = new Response();
        response.setSlot(slot);
        ArrayList<Content> content = new ArrayList<>();
        // One empty Content entry gives the response a content list. With an empty type set, the
        // response comes back with its slot and content but is not marked as a mockup.
        content.add(new Content());
        response.setContent(content);
        mockDebugResponse(response, allowedTypes);
        return response;
    }
}
