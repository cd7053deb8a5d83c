/*
 * Keeps one lazily built OkHttp client whose CookieManager accepts every cookie and is also
 * installed as the JVM-wide default handler, so OkHttp calls and plain URL connections share one
 * cookie store. The cookie helpers call getHttpClientWithCookies first so that the manager exists
 * before they touch its store. The other helpers hold no state: they give protocol-relative or
 * plain-http addresses the https scheme, URL-encode query values, decode base64 images and pass
 * image URLs to Picasso.
 */
package pl.melnolia.saggitarius.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;

import pl.melnolia.saggitarius.parse.SaggitariusParse;

/**
 * Shared helpers: one cookie-keeping HTTP client (its cookie manager is also the process default),
 * URL fixes and image loading.
 */
public class SaggitariusUtils {
	private static OkHttpClient sHttpClient;
	private static CookieManager sCookieManager;

	/**
	 * Synchronized, so concurrent first calls build only one client and one manager. The manager
	 * is created first so that the default handler and the client's handler are the same object.
	 */
	public static synchronized OkHttpClient getHttpClientWithCookies() {
		if (sHttpClient == null) {
			sCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(sCookieManager);
			sHttpClient = new OkHttpClient();
			sHttpClient.setCookieHandler(sCookieManager);
		}
		return sHttpClient;
	}

	public static Response executeHttpWithCookie(Request request) throws Exception {
		return getHttpClientWithCookies().newCall(request).execute();
	}

	public static void clearAllCookies() {
		// Called only for its side effect, because without it sCookieManager could still be null
		// here.
		getHttpClientWithCookies();
		sCookieManager.getCookieStore().removeAll();
	}

	/**
	 * Stores each name and value as a cookie of the ad server, replacing one of the same name.
	 */
	public static void addOrReplaceCookies(Map<String, String> cookies) {
		getHttpClientWithCookies();
		// Uses the host of the system property when set, else of the parser's base URL, and scopes
		// each cookie to that host and path "/".
		URI adServer = URI.create(System.getProperty("saggitarius.server", SaggitariusParse.BASE_URL));
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			HttpCookie cookie = new HttpCookie(entry.getKey(), entry.getValue());
			cookie.setDomain(adServer.getHost());
			cookie.setPath("/");
			// Sent as a plain "name=value" cookie, as the server set it, not as an RFC 2965 one.
			cookie.setVersion(0);
			// Removing first drops a stored cookie with the same name, domain and path, so the add
			// leaves one cookie per name.
			sCookieManager.getCookieStore().remove(adServer, cookie);
			sCookieManager.getCookieStore().add(adServer, cookie);
		}
	}

	/**
	 * Gives a protocol-relative address ("//host/..") the https scheme; null stays null.
	 */
	public static String makeProperUrlString(String url) {
		if (url != null && url.startsWith("//")) {
			return "https:" + url;
		}
		return url;
	}

	/**
	 * An address on the server that the "saggitarius.server" property names (a local stand-in
	 * server) keeps its scheme.
	 */
	public static String replaceHttpProtocolWithHttps(String url) {
		String server = System.getProperty("saggitarius.server");
		if (server != null && url != null && url.startsWith(URI.create(server).resolve("/").toString())) {
			return url;
		}
		if (url != null && url.startsWith("http:")) {
			return "https:" + url.substring("http:".length());
		}
		return makeProperUrlString(url);
	}

	public static String encodeRequestString(String value) {
		try {
			// Every Java platform must support UTF-8, so the fallback is not reached in practice.
			// Spaces become '+', so "a b&c" gives "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static Bitmap base64ToBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static void loadImageFromUrl(Context context, String url, ImageView imageView) {
		// A null or empty URL leaves the ImageView as it is.
		if (url != null && url.length() > 0) {
			Picasso.with(context).load(url).into(imageView);
		}
	}
}
