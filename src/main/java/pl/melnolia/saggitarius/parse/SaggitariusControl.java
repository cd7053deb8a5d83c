/*
 * Fires a single GET request at a URL on its own thread and discards the response. The constructor
 * does everything: when both the URL and the context are non-null it normalises the URL and starts
 * the thread, so callers only construct it. run sends the request with the shared cookie-aware
 * client and a device user agent, closes the body and logs the outcome. No failure reaches the
 * caller as an exception.
 */
package pl.melnolia.saggitarius.parse;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.wp.android.tools.device.UserAgent;

/**
 * Sends a control request to the given URL on a separate thread.
 */
public class SaggitariusControl extends Thread {
    private String mUrl;
    private Context mContext;

    public SaggitariusControl(String url, Context context) {
        this.mUrl = url;
        this.mContext = context;
        if (mUrl != null && mContext != null) {
            validateUrl();
            // Construction alone sends the request, because the thread starts here; calling start
            // again on the same object throws IllegalThreadStateException.
            start();
        } else {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Error at launching control URL. Null refrence");
            }
        }
    }

    /**
     * Method for validating url. Prepends "http:" when the url does not match.
     */
    private void validateUrl() {
        if (Patterns.WEB_URL.matcher(mUrl).matches()) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "Control URL valid!");
            }
            return;
        } else {
            // This branch runs only when the raw URL fails the pattern. The prefixed value is kept
            // even if it still fails, and run uses it anyway.
            mUrl = "http:" + mUrl;
            if (Patterns.WEB_URL.matcher(mUrl).matches()) {
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.i("Saggitarius", "Edited control URL valid!");
                }
                return;
            }
        }
    }

    @Override
    public void run() {
        super.run();

        OkHttpClient mClient = SaggitariusUtils.getHttpClientWithCookies();
        try {
            Request getRequest = new Request.Builder()
                    .url(mUrl)
                    .addHeader("User-Agent", UserAgent.buildUserAgent(mContext))
                    .build();
            Call call = mClient.newCall(getRequest);
            Response response = call.execute();
            // The body is closed without being read, which releases the underlying connection.
            response.body().close();
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "Control url send successfull: " + mUrl);
            }
        } catch (Exception e) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Control url send error: " + mUrl);
            }
        }


    }
}
