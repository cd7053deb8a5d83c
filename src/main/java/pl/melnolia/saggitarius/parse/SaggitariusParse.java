/*
 * Fetches the ad payload for a configuration over HTTP and returns the response body as text.
 * getSaggitariusData goes through connect, which builds the address in createUrl and sends it with
 * the shared cookie-aware client and a device user agent. connect copies any statid found in the
 * response headers into the configuration before the body is read. getDataFromUrl is a bare GET
 * with no user agent, and its failures reach the caller. The one instance is created lazily under
 * a class lock.
 */
package pl.melnolia.saggitarius.parse;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Set;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.handler.SaggitariusDeeplinkHandler;
import pl.melnolia.saggitarius.pojo.DeepLinkData;
import pl.wp.android.tools.device.UserAgent;

public class SaggitariusParse {
    /**
     * Query parameters are appended right after the "?", so this base must keep ending with it.
     * The system property "saggitarius.server" replaces it (e.g. a local stand-in server).
     */
    public static final String BASE_URL = "https://adserver.example/mapp.js?";

    private SaggitariusParse() {
    }

    private static SaggitariusParse instance;

    /**
     * The unsynchronised check skips the lock once the instance exists. The second check inside
     * the lock keeps two threads that both saw null from each building an instance.
     */
    public static SaggitariusParse getInstance() {
        if (instance == null) {
            synchronized (SaggitariusParse.class) {
                if (instance == null) {
                    instance = new SaggitariusParse();
                }
            }
        }
        return instance;
    }

    public String getSaggitariusData(SaggitariusConfig config, Context context) throws Exception {
        return connect(config, context);
    }

    /**
     * Method creates url from configuration.
     */
    private String createUrl(SaggitariusConfig config, Context context) {
        // A non-empty override URL is returned as it is, so no parameters, deep-link lookup or log
        // line apply to it.
        if (config.getOverrideUrl() != null && !config.getOverrideUrl().equals("")) {
            return config.getOverrideUrl();

        } else {
            StringBuilder urlB = new StringBuilder();

            // For a rekid that has deep-link data, that entry's URL becomes the whole address. If
            // the lookup returns null, the builder stays empty and an empty URL is returned.
            if (SaggitariusDeeplinkHandler.isRekIdInDeepLinkData(config.getRekId())) {
                DeepLinkData mDeepLinkData = SaggitariusDeeplinkHandler
                        .getDeepLinkDataFromRekId(config.getRekId());
                if (mDeepLinkData != null) {
                    urlB.append(mDeepLinkData.getUrl());
                }
            } else {
                // Example: rekid 5, app version 2.1 and a Wi-Fi status of true give the base
                // followed by rekid=5&appVersion=2.1&isWifi=true&responseVersion=1&advPrefix=app.
                // The GPS string is then appended as is, with no separator added here.
                urlB.append(System.getProperty("saggitarius.server", BASE_URL));
                urlB.append("rekid=" + config.getRekId());
                urlB.append("&appVersion=" + config.getAppVersion());
                urlB.append("&isWifi=" + config.getWifiConnectionStatus());
                urlB.append("&responseVersion=1");
                urlB.append("&advPrefix=app");
                urlB.append(config.getGPSLocationString(context));
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.d("Saggitarius", "Created Advert Url: " + urlB.toString());
            }
            return urlB.toString();
        }
    }


    /**
     * Method for establishing connection with saggitarius and getting returned data;
     */
    private String connect(SaggitariusConfig config, Context context) throws Exception {
        Response response = null;
        try {
            OkHttpClient mClient = SaggitariusUtils.getHttpClientWithCookies();
            Request getRequest = new Request.Builder()
                    .url(createUrl(config, context))
                    .addHeader("User-Agent", UserAgent.buildUserAgent(context))
                    .build();
            Call call = mClient.newCall(getRequest);
            response = call.execute();
            // This runs before the body is read at the end, so the configuration's stat id is
            // already updated when the payload is returned.
            getStatIdValueFromHeader(response.headers(), config);
        } catch (Exception e) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Error at downloading payload");
            }
            e.printStackTrace();
            if (response != null) {
                response.body().close();
            }
        }

        // When no response was obtained, the result is the empty string rather than an exception.
        return response == null ? "" : response.body().string();
    }


    /**
     * get statid from response headers
     */
    private void getStatIdValueFromHeader(Headers headers, SaggitariusConfig config) {
        Set<String> headerNames = headers.names();
        for (String headerName : headerNames) {
            // headers.get returns the last value stored under a name, so when a header repeats,
            // only that last value is searched.
            if (headers.get(headerName).contains("statid=")) {

                String heder = headers.get(headerName);
                int index = heder.indexOf(";");
                if (index != -1 && index < heder.length()) {
                    // The id runs from position 7, the length of statid=, up to the first
                    // semicolon. For example, statid=abc123; path=/ gives abc123. A value with no
                    // semicolon is skipped.
                    String statId = heder.substring("statid=".length(), index);
                    if (Saggitarius.getInstance().isLogsEnabled()) {
                        Log.i("Saggitarius", "StatId: " + statId);
                    }
                    config.setStatId(statId);
                }
            }
        }
    }

    public String getDataFromUrl(String url) throws Exception {
        OkHttpClient mClient = SaggitariusUtils.getHttpClientWithCookies();
        // Unlike connect, this adds no User-Agent header, and any network or reading exception
        // propagates to the caller.
        Request getRequest = new Request.Builder().url(url).build();
        Call call = mClient.newCall(getRequest);
        Response response = call.execute();
        return response.body().string();
    }

}
