/*
 * Handles the install-referrer broadcast: it splits the referrer query string, Base64-decodes its
 * utm_source value and saves the decoded text in private shared preferences. The static helpers
 * read, overwrite or clear that one stored string, so later callers see the last referral
 * received.
 */
package pl.melnolia.saggitarius.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.melnolia.saggitarius.core.Saggitarius;

public class ReferralReceiver extends BroadcastReceiver {

	private final static String PREFS_FILE_NAME = "ReferralParamsFile";
	private final static String PREF_NAME_REFERRAL = "REFERRAL_STRING";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the install-referrer action is handled; other broadcasts are ignored.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrerString = intent.getStringExtra("referrer");
			if (referrerString != null && referrerString.length() != 0) {
				try {
					// A parsing or decoding failure below, such as a pair without '=' or invalid
					// Base64, falls into the catch, which only logs it.
					Map<String, String> referralParams = splitQuery(referrerString);
					String utm_source = referralParams.get("utm_source");

					if (utm_source != null && utm_source.length() > 0) {
						// The decoded bytes are read as UTF-8 and stored unchanged.
						byte[] data = Base64.decode(utm_source, Base64.DEFAULT);
						String text = new String(data, "UTF-8");

						if(Saggitarius.getInstance().isLogsEnabled()) {
							Log.d("Saggitarius", "ReferralLink: " + text);
						}
						ReferralReceiver.storeReferralParams(context, text);
					}
				} catch (Exception ex) {
					if(Saggitarius.getInstance().isLogsEnabled()) {
						Log.d("Saggitarius", "Problem with parsing Referral link");
					}
				}
			}
		}
	}

	public static void storeReferralParams(Context context, String referralString) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = prefs.edit();
		preferencesEditor.putString(PREF_NAME_REFERRAL, referralString);
		// commit writes synchronously, so the value is saved before onReceive returns.
		preferencesEditor.commit();
	}

	public static String getReferralParams(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		// Returns null when nothing was stored or after clearing.
		return prefs.getString(PREF_NAME_REFERRAL, null);
	}

	public static void clearRefferalParams(Context context) {
		// Putting null removes the key, so getReferralParams then returns null.
		storeReferralParams(context, null);
	}

	public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			// Each pair splits at its first '=', so 'a=b%3Dc' gives a -> b=c. A repeated key
			// overwrites the earlier value but keeps its first position.
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
					URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

}
