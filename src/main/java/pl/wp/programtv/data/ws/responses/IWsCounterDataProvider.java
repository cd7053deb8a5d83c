/*
 * Retrofit GET endpoints for an integer counter addressed by a hash path segment; the increment
 * and decrement variants add a query flag.
 */
package pl.wp.programtv.data.ws.responses;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IWsCounterDataProvider {
    @GET("counter/{hash}")
    Call<Integer> getCounter(@Path("hash") String hash);

    @GET("counter/{hash}?increment=1")
    Call<Integer> incrementCounter(@Path("hash") String hash);

    @GET("counter/{hash}?decrement=1")
    Call<Integer> decrementCounter(@Path("hash") String hash);
}
