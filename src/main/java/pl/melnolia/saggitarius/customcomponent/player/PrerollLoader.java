/*
 * Fetches a VAST preroll description over HTTP and delivers the parsed result to a listener.
 * loadPreroll builds the request address with prepareVadUrl and starts a VastDataDownloader. Its
 * background step downloads the body with cookies, and its main-thread step either reports a
 * connection error or passes the body to processVastRawData, which parses it and calls the
 * listener. sendImpressions separately fires the tracking pixels for a list of impressions.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.parse.VastParser;
import pl.melnolia.saggitarius.pojo.clip.Clip;
import pl.melnolia.saggitarius.pojo.vast.AdData;
import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.pojo.vast.Impression;
import pl.melnolia.saggitarius.pojo.vast.MediaFile;
import pl.melnolia.saggitarius.pojo.vast.VastAdData;
import pl.melnolia.saggitarius.statistics.PixelShooter;

public class PrerollLoader {
	
	private final String TAG = "PrerollLoader";
	private static PrerollLoader sInstance;
	private String mBaseUrl = "https://adserver.example/vad.xml";
	/**
	 * There is one listener for the shared instance: each loadPreroll call replaces it, so a
	 * download still running reports to whichever listener was set last.
	 */
	private IOnVastDataDownloaded mListener;
	
	public static PrerollLoader getInstance()
	{
		if (sInstance == null) {
			sInstance = new PrerollLoader();
		}
		
		return sInstance;
	}
	
	/**
	 * Always returns null; the result arrives later through the listener. A null or empty rekId
	 * starts no request, and the listener is never called.
	 */
	public ArrayList<Creative> loadPreroll(String rekId, Clip clip, IOnVastDataDownloaded listener)
	{
		mListener = listener;
		if (rekId != null && !rekId.equals("")) {
			String url = prepareVadUrl(rekId, clip);
			new VastDataDownloader().execute(url);
		}
		return null;
	}
	
	private String prepareVadUrl(String rekId, Clip clip)
	{
		// The system property "saggitarius.server" (e.g. a local stand-in server) names the ad
		// server this address is on.
		String server = System.getProperty("saggitarius.server");
		// A server value ending in a slash gets vad.xml appended to its path; without the slash,
		// its last path segment is replaced by vad.xml.
		StringBuilder builder = new StringBuilder(server == null ? mBaseUrl : URI.create(server).resolve("vad.xml").toString()).append("?");
		builder.append("rekid=" + SaggitariusUtils.encodeRequestString(rekId));
		builder.append("&bcv=2");
		builder.append("&handler=0");
		
		if (clip != null) {
			// These clip fields are appended as they are; only the id and a non-empty tags string
			// go through encodeRequestString.
			builder.append("&mid=" + clip.getMid());
			builder.append("&duration=" + clip.getDuration());
			builder.append("&minage=" + clip.getMinimalAge());
			builder.append("&drastic=" + clip.getDrastic());
			if (clip.getTags() != null && !clip.getTags().equals("")) {
				builder.append("&tags=" + SaggitariusUtils.encodeRequestString(clip.getTags()));
			}
		} else {
			// Without a clip, only a fixed 30 second duration is sent.
			builder.append("&duration=30");
		}
		
		if (Saggitarius.getInstance().isLogsEnabled()) Log.d(TAG, "vad url: " +builder.toString());
		
		return builder.toString();
	}
	
	/**
	 * Parse failures are logged and passed to the listener as null data.
	 */
	private void processVastRawData(String vastData)
	{
		try {
			VastAdData vastAdData = VastParser.parse(new ByteArrayInputStream(vastData.getBytes()));

			String defaultId = vastAdData.getDefaultAdId();
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.i(TAG, "processVastRawData() " +defaultId);
				
				for (AdData ads : vastAdData.getAds().values())
				{
					for (Creative c : ads.getCreatives().values())
					{
						
						for (MediaFile m : c.getMediaFiles().values())
						{
							Log.d(TAG, "Media: " +m.getUri().toString().trim());
						}
					}
				} 
			}
			
			// An exception thrown by the listener itself is also caught below and leads to a
			// second call, this time with null.
			mListener.onDataDownloaded(vastAdData);
		} catch (Exception e) {
			if (Saggitarius.getInstance().isLogsEnabled()) Log.e(TAG, "Error proccessing vastData: " +e.getMessage());
			mListener.onDataDownloaded(null);
		}
	}
	
	public void sendImpressions(ArrayList<Impression> impressions)
	{
		// A null or empty list sends nothing; otherwise each impression value is turned into a
		// string and all of them are shot in one call.
		if (impressions != null && impressions.size() > 0) {
			String[] impr = new String[impressions.size()];
			for (int i=0; i<impressions.size(); i++) {
				impr[i] = impressions.get(i).getValue().toString();
			}
			PixelShooter.shoot(impr);
		}
	}
	
	public class VastDataDownloader extends AsyncTask<String, Void, String> {
		
		/**
		 * Set only for UnknownHostException, when the host name cannot be resolved; other failures
		 * leave it false.
		 */
		private boolean mIsConnectionError;
		
        @Override
        protected String doInBackground(String... urlsString) {
        	String vastPrerollUrl = urlsString[0];
        	try {
        		Request request = new Request.Builder().url(vastPrerollUrl).build();
				Response response  = SaggitariusUtils.executeHttpWithCookie(request);
				if (Saggitarius.getInstance().isLogsEnabled()) {
					// Only when logging is on is the process-wide default CookieHandler read, and
					// it must then be a CookieManager for the cast to succeed.
					CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
					CookieStore cookieJar =  cookieManager.getCookieStore();
					List<HttpCookie> cookies = cookieJar.getCookies();
					for (HttpCookie cookie: cookies) {
					    Log.i(TAG, "Cookie: "+cookie.getName());
					}
				}
				return response.body().string();
        	} catch (UnknownHostException e) {
				mIsConnectionError = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	// Any failure yields an empty string, which onPostExecute hands to processVastRawData
        	// like a real response unless the host was unknown.
        	return "";
        }

        @Override
        protected void onPostExecute(String result) {
        	if (mIsConnectionError) {
        		mListener.onDownloadError();
        	} else {
        		processVastRawData(result);
        	}
        }
	}
	
	public interface IOnVastDataDownloaded {
		/**
		 * Executed on main thread
		 * @param vastAdData
		 */
		public void onDataDownloaded(VastAdData vastAdData);
		/**
		 * Called on the main thread, only when the host name could not be resolved.
		 */
		public void onDownloadError();
	}
}
