/*
 * Fetches an ad for one placement from the OAS redirect URL and wraps it in a NetsprintAdvert.
 * Each public method builds the same POST body with prepareNetsprintJson, forces the URL to https,
 * sends the request through SaggitariusUtils.executeHttpWithCookie and reads the body as a string.
 * The methods differ in where the ad sits in the reply and which type it is parsed into. The reply
 * is parsed twice: once whole into NetsprintAdvert, then the entry under the placement hash into
 * the Advert set on that object. Exceptions in the try block are caught, and the catch block sets
 * the result to null.
 */
package pl.melnolia.saggitarius.netsprint;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.netsprint.pojo.Advert;
import pl.melnolia.saggitarius.netsprint.pojo.BuisnessClickRectangle;
import pl.melnolia.saggitarius.netsprint.pojo.Device;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintAdvert;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintNative;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintPost;
import pl.melnolia.saggitarius.netsprint.pojo.Placement;
import pl.melnolia.saggitarius.netsprint.pojo.Site;
import pl.melnolia.saggitarius.netsprint.pojo.Types;
import pl.melnolia.saggitarius.netsprint.pojo.User;
import pl.melnolia.saggitarius.pojo.Response;

public class Netsprint {

	/**
	 * Content type of every request body; the JSON is sent as UTF-8.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Expects ads to be an object keyed by placement hash whose value is an array, and takes its
	 * first element as a plain NetsprintNative mapped by field names, without the custom
	 * deserializer. For example, with hash h1 the reply {"ads":{"h1":[{...}]}} yields the object
	 * inside the array.
	 */
	public static NetsprintAdvert getAdvertResponse(Context mContext,
			Response jsonResponse, NetsprintDataWrapper netsprintWrapper) {
		NetsprintAdvert result = null;
		try {
			String json = prepareNetsprintJson(jsonResponse, netsprintWrapper);
			RequestBody body = RequestBody.create(JSON, json);

			Request request = new Request.Builder().url(SaggitariusUtils.replaceHttpProtocolWithHttps(jsonResponse.getContent().getRedirect_OAS())).post(body)
					.build();
			String responseString = SaggitariusUtils.executeHttpWithCookie(request)
					.body().string();
			Gson gson = new Gson();
			JSONObject jsonResponseObject = new JSONObject(responseString);
			JSONObject ads = jsonResponseObject.getJSONObject("ads");
			JSONArray hash = ads.getJSONArray(jsonResponse.getContent().getHash());
			result = gson.fromJson(responseString, NetsprintAdvert.class);
			// An empty array makes get(0) throw, which ends in the catch and a null result.
			NetsprintNative netnative = gson.fromJson(hash.get(0).toString(), NetsprintNative.class);
			
			result.setAdvert(netnative);

		} catch (Exception e) {
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius",
						"Error on creating Netsprint response");
			}
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius", String.valueOf(e.getLocalizedMessage()));
			}
			result = null;
		}
		return result;

	}

	/**
	 * Here ads is an array, and the ad is the value under the hash in its first object, e.g.
	 * {"ads":[{"h1":{...}}]}. That value is read through BusinessClickNativeDeserializer.
	 */
	public static NetsprintAdvert getBuisnessclickAdvertResponse(
			Context mContext, Response jsonResponse,
			NetsprintDataWrapper netsprintWrapper) {
		NetsprintAdvert result = null;
		try {
			String json = prepareNetsprintJson(jsonResponse, netsprintWrapper);
			RequestBody body = RequestBody.create(JSON, json);

			Request request = new Request.Builder().url(SaggitariusUtils.replaceHttpProtocolWithHttps(jsonResponse.getContent().getRedirect_OAS())).post(body)
					.build();
			String responseString = SaggitariusUtils.executeHttpWithCookie(request)
					.body().string();

			// The custom deserializer is registered for Advert, so the ad under the hash is read
			// as an Advert to go through it.
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(Advert.class, new BusinessClickNativeDeserializer());
			Gson gson = builder.create();
			JSONObject jsonResponseObject = new JSONObject(responseString);
			JSONArray ads = jsonResponseObject.getJSONArray("ads");
			JSONObject ads_temp = ads.getJSONObject(0);
			Object o = ads_temp.get(jsonResponse.getContent().getHash());

			result = gson.fromJson(responseString, NetsprintAdvert.class);
			// The cast holds because the registered deserializer only ever returns a
			// NetsprintNative.
			NetsprintNative netnative = (NetsprintNative) gson.fromJson(o.toString(), Advert.class);

			result.setAdvert(netnative);

		} catch (Exception e) {
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius",
						"Error on creating Netsprint response");
			}
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius", e.getLocalizedMessage());
			}
			result = null;
		}
		return result;

	}

	/**
	 * Uses the same layout as the BusinessClick native reply, an array whose first object holds
	 * the ad under the hash. The value is mapped by plain Gson field names onto
	 * BuisnessClickRectangle instead.
	 */
	public static NetsprintAdvert getBusinessClickRectangleAdvertResponse(
			Context mContext, Response jsonResponse,
			NetsprintDataWrapper netsprintWrapper) {
		NetsprintAdvert result = null;
		try {
			String json = prepareNetsprintJson(jsonResponse, netsprintWrapper);
			RequestBody body = RequestBody.create(JSON, json);

			Request request = new Request.Builder().url(SaggitariusUtils.replaceHttpProtocolWithHttps(jsonResponse.getContent().getRedirect_OAS())).post(body)
					.build();
			String responseString = SaggitariusUtils.executeHttpWithCookie(request)
					.body().string();
			Gson gson = new Gson();
			JSONObject jsonResponseObject = new JSONObject(responseString);
			JSONArray ads = jsonResponseObject.getJSONArray("ads");
			JSONObject ads_temp = ads.getJSONObject(0);
			Object o = ads_temp.get(jsonResponse.getContent().getHash());
			result = gson.fromJson(responseString, NetsprintAdvert.class);
			BuisnessClickRectangle bcReponse = gson.fromJson(o.toString(),
					BuisnessClickRectangle.class);
			result.setAdvert(bcReponse);

		} catch (Exception e) {
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius",
						"Error on creating Netsprint response");
			}
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.d("Saggitarius", e.getLocalizedMessage());
			}
			result = null;
		}

		return result;

	}


	/**
	 * Joins the stream's lines with no separator, so line breaks are dropped: "a\nb" becomes "ab".
	 * The stream is closed only after reading ends without an exception.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
	/**
	 * Builds the request body from the wrapper and the response's placement hash. It holds the
	 * user id, cookie and local IPv4 address, the device user agent, the site URL forced to https
	 * with its content list, and a single placement.
	 */
	private static String prepareNetsprintJson(Response jsonResponse,
			NetsprintDataWrapper wrapper) {
		Gson gson = new Gson();
		NetsprintPost netPost = new NetsprintPost();
		netPost.setId("1337555");
		User user = new User();
		
		Device device;
		Site site;
		
		user.setUid(wrapper.getStatId());
		user.setRemoteIp(getLocalIpAddress());
		user.setCookie(wrapper.getCookie());
		netPost.setUser(user);

		device = new Device();
		// http.agent is the runtime's default user agent property; when it is unset the user agent
		// is null and Gson by default leaves it out of the body.
		device.setUserAgent(System.getProperty("http.agent"));
		device.setEnabledFlash("false");
		netPost.setDevice(device);

		site = new Site();
		site.setUrl(SaggitariusUtils.replaceHttpProtocolWithHttps(wrapper.getSiteUrl()));
		site.setContent(wrapper.getContentArray());
		netPost.setSite(site);

		Placement placement = new Placement();
		placement.setHash(jsonResponse.getContent().getHash());
		// Width and height travel as strings, so 300 by 250 becomes "300" and "250".
		placement.setWidth(String.valueOf(wrapper.getWidth()));
		placement.setHeight(String.valueOf(wrapper.getHeight()));
		Types types = new Types();
		// Only the textimage format is requested; every other format flag is sent as 0.
		types.setText(0);
		types.setTextimage(1);
		types.setFlash(0);
		types.setImage(0);
		types.setHtml(0);

		
		placement.setTypes(types);
		ArrayList<Placement>placements=new ArrayList<Placement>();
		placements.add(placement);
		netPost.setPlacements(placements);
		return gson.toJson(netPost);

	}

	/**
	 * Returns the first non-loopback IPv4 address found across the interfaces, in enumeration
	 * order, and skips IPv6 addresses. If nothing matches or an exception is caught, it returns an
	 * empty string, which then goes into the request as the remote IP.
	 */
	private static String getLocalIpAddress() {
		String result = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.e("Saggitarius", "Error on receiving IP");
			}
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.e("Saggitarius", ex.toString());
			}
		}

		return result;
	}

}
