/*
 * Declares the calls the app makes to the TV service. Most take a ResponseCallback, which receives
 * a wrapped response for success and failure alike; getPrograms instead returns its ListWsResponse
 * to the calling thread.
 */
package pl.wp.programtv.data.ws;

import java.util.List;

import pl.wp.programtv.data.model.CategoriesAndSubcategories;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.StationsAndProviders;
import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.ListWsResponse;

/**
 * The TV web service. Callbacks arrive on the main thread; getPrograms for a time window blocks
 * and is for background threads.
 */
public interface WebService {

    void getStationsAndProviders(ResponseCallback<StationsAndProviders> callback);

    void getCategoriesAndSubcategories(ResponseCallback<CategoriesAndSubcategories> callback);

    void getProgram(int programId, ResponseCallback<Program> callback);

    /**
     * Window bounds are in seconds and the result is returned rather than delivered, so the caller
     * waits until the reply arrives.
     */
    ListWsResponse<Program> getPrograms(long fromSeconds, long toSeconds, int stationId);

    void getStationPrograms(int stationId, ResponseCallback<List<Program>> callback);

    void getRecommended(ResponseCallback<List<Recommended>> callback);

    /**
     * The three like calls are keyed by a title hash, not a program id, and each answers with an
     * Integer count.
     */
    void getLikeCount(String titleHash, ResponseCallback<Integer> callback);

    void setLike(String titleHash, ResponseCallback<Integer> callback);

    void removeLike(String titleHash, ResponseCallback<Integer> callback);
}
