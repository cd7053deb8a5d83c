/*
 * Implements the service with Retrofit over an OkHttp client that caches on disk, and turns every
 * reply or failure into one of three response wrappers before handing it on. Asynchronous methods
 * enqueue a call and pass a callback from modelCallback, listCallback or objectCallback, chosen by
 * the kind of payload; getPrograms alone runs its call on the calling thread. Programme, station
 * and category calls go through Api, and like counts go through a second Retrofit interface built
 * on the same client and address.
 */
package pl.wp.programtv.data.ws;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import pl.wp.programtv.data.model.CategoriesAndSubcategories;
import pl.wp.programtv.data.model.IModelObject;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.StationsAndProviders;
import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsCounterDataProvider;
import pl.wp.programtv.data.ws.responses.ListWsResponse;
import pl.wp.programtv.data.ws.responses.ModelWsResponse;
import pl.wp.programtv.data.ws.responses.ObjectWsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The TV web service over Retrofit. Its address is the "programtv.ws.url" setting. Responses are
 * cached, so a programme list that has not changed comes back as 304 from the network.
 */
public class WebServiceImpl implements WebService {

    /**
     * Default address, used only when the system property is unset.
     */
    private static final String BASE_URL = "https://tv.example/api/";

    /**
     * Retrofit builds the HTTP calls from these annotations; paths are relative to the base URL,
     * Path arguments fill the braces and Query arguments go into the query string.
     */
    interface Api {
        @GET("stations")
        Call<StationsAndProviders> getStationsAndProviders();

        @GET("categories")
        Call<CategoriesAndSubcategories> getCategoriesAndSubcategories();

        @GET("program/{id}")
        Call<Program> getProgram(@Path("id") int programId);

        /**
         * The order here is station, from, to, while WebService.getPrograms takes from, to,
         * station; the implementation below reorders them.
         */
        @GET("programs")
        Call<List<Program>> getPrograms(@Query("station") int stationId, @Query("from") long fromSeconds,
                                        @Query("to") long toSeconds);

        @GET("station/{sid}/programs")
        Call<List<Program>> getStationPrograms(@Path("sid") int stationId);

        @GET("recommended")
        Call<List<Recommended>> getRecommended();
    }

    /**
     * Both proxies come from one Retrofit instance, so they share the HTTP client, its cache and
     * the converter.
     */
    private final Api api;
    private final IWsCounterDataProvider counter;

    public WebServiceImpl(Context context) {
        // The disk cache holds 10 × 1024 × 1024 bytes (10 MiB) in a ws folder under the app's
        // cache directory; OkHttp evicts the least recently used entries once that size is
        // exceeded.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "ws"), 10 * 1024 * 1024))
                .build();
        // Bodies are parsed with Gson, so the Jackson annotations on the model classes play no
        // part in decoding these replies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("programtv.ws.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
        counter = retrofit.create(IWsCounterDataProvider.class);
    }

    @Override
    public void getStationsAndProviders(ResponseCallback<StationsAndProviders> callback) {
        // Only the model payloads use modelCallback, whose type bound requires IModelObject.
        api.getStationsAndProviders().enqueue(modelCallback(callback));
    }

    @Override
    public void getCategoriesAndSubcategories(ResponseCallback<CategoriesAndSubcategories> callback) {
        api.getCategoriesAndSubcategories().enqueue(modelCallback(callback));
    }

    @Override
    public void getProgram(int programId, ResponseCallback<Program> callback) {
        api.getProgram(programId).enqueue(modelCallback(callback));
    }

    @Override
    public ListWsResponse<Program> getPrograms(long fromSeconds, long toSeconds, int stationId) {
        try {
            // execute blocks until the reply arrives, so this must run off the main thread, where
            // Android refuses network access.
            return new ListWsResponse<>(api.getPrograms(stationId, fromSeconds, toSeconds).execute());
        } catch (IOException | RuntimeException error) {
            return new ListWsResponse<>(error);
        }
    }

    @Override
    public void getStationPrograms(int stationId, ResponseCallback<List<Program>> callback) {
        api.getStationPrograms(stationId).enqueue(listCallback(callback));
    }

    @Override
    public void getRecommended(ResponseCallback<List<Recommended>> callback) {
        // Recommendations are a list but use the generic objectCallback, so they arrive as an
        // ObjectWsResponse rather than a ListWsResponse.
        api.getRecommended().enqueue(objectCallback(callback));
    }

    @Override
    public void getLikeCount(String titleHash, ResponseCallback<Integer> callback) {
        // The three like calls differ only in the counter endpoint; each count is wrapped by
        // objectCallback.
        counter.getCounter(titleHash).enqueue(objectCallback(callback));
    }

    @Override
    public void setLike(String titleHash, ResponseCallback<Integer> callback) {
        counter.incrementCounter(titleHash).enqueue(objectCallback(callback));
    }

    @Override
    public void removeLike(String titleHash, ResponseCallback<Integer> callback) {
        counter.decrementCounter(titleHash).enqueue(objectCallback(callback));
    }

    /**
     * Adapts Retrofit's two-method Callback to the single onResponse of ResponseCallback: a
     * received reply, whatever its HTTP status, and a transport failure both become a wrapper, and
     * the caller tells them apart.
     */
    private static <T extends IModelObject> Callback<T> modelCallback(final ResponseCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(new ModelWsResponse<>(response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable error) {
                callback.onResponse(new ModelWsResponse<T>(error));
            }
        };
    }

    /**
     * The same adaptation, fixed to programme lists and ListWsResponse.
     */
    private static Callback<List<Program>> listCallback(final ResponseCallback<List<Program>> callback) {
        return new Callback<List<Program>>() {
            @Override
            public void onResponse(Call<List<Program>> call, Response<List<Program>> response) {
                callback.onResponse(new ListWsResponse<>(response));
            }

            @Override
            public void onFailure(Call<List<Program>> call, Throwable error) {
                callback.onResponse(new ListWsResponse<Program>(error));
            }
        };
    }

    /**
     * Generic over any payload type, with no IModelObject bound.
     */
    private static <T> Callback<T> objectCallback(final ResponseCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(new ObjectWsResponse<>(response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable error) {
                callback.onResponse(new ObjectWsResponse<T>(error));
            }
        };
    }
}
