/*
 * Keeps analytics cookies in step between the app and a browser, storing them in a private
 * SharedPreferences file. init loads the stored cookies, wipes everything once, and stamps an
 * install time. requestForCookiesIfNeeded pings an endpoint at most once every 30 days, and not
 * until a day after install. On HTTP 200 it opens the redirect URL in a browser tab. The return
 * deep link, whose scheme is the app's package name, is parsed by handleCookieMergingDeeplink into
 * cookies, which are saved and pushed into SaggitariusUtils. Two volatile flags keep only one
 * check and one browser round trip in progress.
 */
package pl.melnolia.saggitarius.cookies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import pl.melnolia.saggitarius.core.SaggitariusUtils;

public class SaggitariusCookiesMergingHelper {
    /**
     * In-memory copy of the cookies. It is null before init, after clearCookies, or when nothing
     * is stored.
     */
    private static Map<String, String> mCookies;

    private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final int COOKIES_MAX_LIVE_DAYS = 30;
    /**
     * Connect timeout in milliseconds for the endpoint check; no read timeout is set.
     */
    private static final int ENDPOINT_TEST_TIMEOUT = 500;
    private static final String PLATFORM_NAME = "os=android";

    public static final String COOKIE_MERGING_URL = "https://stats.example/redir?SN=dpp&url=";

    public static final String PREF_FILE_NAME = "SAGGITARIUS_STATID_COOKIES";
    public static final String PREF_NAME_COOKIES = "STATID_COOKIES";
    public static final String PREF_NAME_FLAG_DOWNLOADED_DATE = "STATID_DOWNLOADED_DATE";
    public static final String PREF_NAME_FLAG_INSTALL_DATE = "STATID_INSTALL_DATE";
    public static final String PREF_NAME_FLAG_COOKIES_CLEARED = "COOKIES_CLEARED";

    /**
     * isCheckingConnection is true while the background check runs. isProcedureStarted stays true
     * from opening the tab until a matching deep link arrives. Either flag blocks new requests.
     */
    private static volatile boolean isCheckingConnection = false, isProcedureStarted = false;

    /**
     * Order matters. clearCookiesIfNeeded sets the install date to 0 on its one run, so
     * initInstallationDate must follow it to stamp the current time. The cookies loaded first are
     * discarded by that same first-run clear.
     */
    public static void init(Context context){
        mCookies = getMergingCookies(context);
        clearCookiesIfNeeded(context);
        initInstallationDate(context);
    }

    private static void initInstallationDate(Context context){
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Zero means unset, so only the first call after a reset writes the time.
        if(saggitariusPrefs.getLong(PREF_NAME_FLAG_INSTALL_DATE, 0) == 0 ) {
            long currentTime = getCurrentTime();
            saggitariusPrefs.edit().putLong(PREF_NAME_FLAG_INSTALL_DATE,currentTime).apply();
        }
    }

    private static void clearCookiesIfNeeded(Context context){
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Runs until the flag is stored. It wipes in-memory, global and download-date state, then
        // marks itself done.
        if(!saggitariusPrefs.getBoolean(PREF_NAME_FLAG_COOKIES_CLEARED, false)) {
            clearCookies(context);
            SaggitariusUtils.clearAllCookies();
            saggitariusPrefs.edit().putBoolean(PREF_NAME_FLAG_COOKIES_CLEARED,true).apply();
            // Zeroing the install date makes init stamp a fresh one, which restarts the one-day
            // wait.
            saggitariusPrefs.edit().putLong(PREF_NAME_FLAG_INSTALL_DATE,0).apply();
        }
    }

    private static long getInstallationDate(Context context){
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return saggitariusPrefs.getLong(PREF_NAME_FLAG_INSTALL_DATE, 0);
    }

    public static void saveMergingCookies(Map<String, String> cookies, Context context){
        Gson gson = new Gson();
        CookiesMergingWrapper cookiesMergingWrapper = new CookiesMergingWrapper();
        cookiesMergingWrapper.setCookiesMerging(cookies);
        // Gson writes the map as a JSON object under the wrapper's field name; apply persists
        // asynchronously.
        String json = gson.toJson(cookiesMergingWrapper);
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_NAME_COOKIES, json);
        editor.apply();
    }

    public static Map<String, String> getMergingCookies(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(PREF_NAME_COOKIES, null);
        // Returns null when nothing is stored, otherwise a new map. Entries with null values are
        // dropped, and quotes are stripped from keys and values.
        Map<String, String> cookies = null;
        if(json != null) {
            cookies = new HashMap<>();
            Gson gson = new Gson();
            CookiesMergingWrapper cookiesMergingWrapper = gson.fromJson(json, CookiesMergingWrapper.class);
            Map<String,String> cookiesFromJson = cookiesMergingWrapper.getCookiesMerging();

            for(String key : cookiesFromJson.keySet()){
                if(cookiesFromJson.get(key) != null) {
                    String keyParsed = parseCookieString(key);
                    String valueParsed = parseCookieString(cookiesFromJson.get(key));
                    cookies.put(keyParsed, valueParsed);
                }
            }
        }
        return cookies;
    }

    private static void saveCurrentCookiesDownloadedDate(Context context){
        long currentTime = getCurrentTime();
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        saggitariusPrefs.edit().putLong(PREF_NAME_FLAG_DOWNLOADED_DATE,currentTime).apply();
    }

    private static long getCookiesDownloadedDateFlag(Context context){
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return saggitariusPrefs.getLong(PREF_NAME_FLAG_DOWNLOADED_DATE, 0);
    }

    private static boolean checkCookiesReadyToDownload(Activity activity){
        long downloadFlag = getCookiesDownloadedDateFlag(activity);
        long  installDateFlag = getInstallationDate(activity);
        long currentTime = getCurrentTime();

        // Counts whole UTC days since the epoch rather than elapsed time. A download on day 19000
        // checked on day 19030 gives 30, which passes. A zero download date, meaning never
        // downloaded or cleared, counts as infinitely old.
        long diff = downloadFlag != 0 ? (currentTime /MILLISECS_PER_DAY) - (downloadFlag /MILLISECS_PER_DAY) : Long.MAX_VALUE;
        // Elapsed milliseconds since install; it must reach one full day.
        long diffInstall = currentTime - installDateFlag;

        return diff >= COOKIES_MAX_LIVE_DAYS && diffInstall >= MILLISECS_PER_DAY;
    }

    public static void requestForCookiesIfNeeded(final Activity activity, final String emulatorUrl){
        // A launch that carries intent data is skipped, leaving that data for
        // handleCookieMergingDeeplink.
        if (checkCookiesReadyToDownload(activity) &&
                !isCheckingConnection &&
                emulatorUrl!=null &&
                !isProcedureStarted &&
                (activity.getIntent() == null || activity.getIntent().getData() == null)) {
            // With endpoint E and package a.b this gives E?p=a.b&os=android, which is then encoded
            // into the redirect URL.
            final String siteUrl = emulatorUrl + "?p=" + activity.getApplicationContext().getPackageName() + "&" + PLATFORM_NAME;
            final String redirectUrl = COOKIE_MERGING_URL + SaggitariusUtils.encodeRequestString(siteUrl);
            // Set before the task starts, so repeat calls during the check return early.
            isCheckingConnection = true;
            new AsyncTask<Void,Void,Boolean>(){
                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean responseOk = true;
                    try {
                        URL url = new URL(siteUrl);
                        HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                        huc.setUseCaches(false);
                        huc.setConnectTimeout(ENDPOINT_TEST_TIMEOUT);
                        int responseCode = huc.getResponseCode();
                        responseOk = (responseCode == 200);
                    }
                    catch (MalformedURLException e) {}
                    catch (Exception e) {
                        // Timeouts, DNS and I/O errors count as failure, so no tab is opened.
                        responseOk = false;
                    }
                    return responseOk;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if(result) {
                        // Only the matching deep link resets this, so until it arrives no further
                        // request is made while the process lives.
                        isProcedureStarted = true;
                        SaggitariusChromeTabsHelper.openNewTab(activity, redirectUrl);
                    }
                    // Cleared on both outcomes, so a later call can retry after a failed check.
                    isCheckingConnection = false;
                }
            }.execute();
        }
    }

    public static void handleCookieMergingDeeplink(Activity activity, Intent intent){
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            Map<String, String> cookies = new HashMap<>();
            // Only URIs whose scheme is the app's package name are handled; other data stays on
            // the intent.
            if (data.toString().startsWith(activity.getApplicationContext().getPackageName() + "://")) {
                // Saved even without statid, so a return that carries no cookies still postpones
                // the next request by 30 days.
                saveCurrentCookiesDownloadedDate(activity);
                // Every query parameter becomes a cookie, not only statid. A repeated name keeps
                // the first value returned by getQueryParameter.
                if (data.getQueryParameterNames().size() > 0 && data.getQueryParameterNames().contains("statid")) {
                    for (String queryParameterName : data.getQueryParameterNames()) {
                        String keyParsed = parseCookieString(queryParameterName);
                        String valueParsed = parseCookieString(data.getQueryParameter(queryParameterName));
                        cookies.put(keyParsed, valueParsed);
                    }

                    saveMergingCookies(cookies, activity);
                    setCookies(cookies);
                }
                // Clearing the data stops this intent being handled again and stops it blocking
                // later requestForCookiesIfNeeded calls.
                intent.setData(null);
                isProcedureStarted = false;
            }
        }
    }

    public static void handleCookieMergingDeeplink(final Activity activity){
        handleCookieMergingDeeplink(activity, activity.getIntent());
    }

    private static String parseCookieString(String cookieString){
        // Null becomes the empty string, and every double quote is removed, so "\"abc\"" becomes
        // abc.
        return cookieString != null? cookieString.replaceAll("\"",""): "";
    }

    private static long getCurrentTime(){
        return System.currentTimeMillis();
    }

    public static Map<String, String> getCookies() {
        return mCookies;
    }

    /**
     * Replaces the in-memory map and pushes it to SaggitariusUtils. It does not persist;
     * saveMergingCookies does that.
     */
    public static void setCookies(Map<String, String> cookies) {
        mCookies = cookies;
        SaggitariusUtils.addOrReplaceCookies(mCookies);
    }

    /**
     * Resetting the download date makes the next check treat cookies as never downloaded.
     */
    private static void clearCookies(Context context){
        mCookies = null;
        SaggitariusUtils.clearAllCookies();
        SharedPreferences saggitariusPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        saggitariusPrefs.edit().putLong(PREF_NAME_FLAG_DOWNLOADED_DATE,0).apply();
    }
}
