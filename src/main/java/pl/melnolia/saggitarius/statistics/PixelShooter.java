/*
 * Sends tracking requests to a list of URLs away from the calling thread. shoot hands all its URLs
 * to one PixelShooterExecutor, whose background method requests each URL in turn through
 * SaggitariusUtils.executeHttpWithCookie and then discards the reply. A URL that fails is only
 * printed, and the loop goes on to the next one.
 */
package pl.melnolia.saggitarius.statistics;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;

public class PixelShooter
{
    public static void shoot(String... urls)
    {
        PixelShooterExecutor ex = new PixelShooterExecutor();
        ex.execute(urls);
    }

    /**
     * The Integer result is always 0 and says nothing about whether any request succeeded.
     */
    protected static class PixelShooterExecutor extends AsyncTask<String, Void, Integer>
    {
        @Override
        protected Integer doInBackground(String... urls)
        {
            for (String url : urls)
            {
                // The log line is written only when Saggitarius logs are enabled; the request is
                // sent either way.
                if(Saggitarius.getInstance().isLogsEnabled()) {
                    Log.d("PixelShooter", "Shooting pixel at: " + url);
                }

                try
                {
                    Request.Builder reqst = new Request.Builder();

                    reqst.url(url);
                    Response response = SaggitariusUtils.executeHttpWithCookie(reqst.build());

                    // The body is closed without being read, which lets OkHttp release the
                    // connection.
                    if (response.body() != null)
                    {
                        response.body().close();
                    }
                }
                catch (Exception e)
                {
                    // Any exception, whether from building the request or from the call, is caught
                    // for this URL alone.
                    e.printStackTrace();
                }
            }

            return 0;
        }
    }
}
