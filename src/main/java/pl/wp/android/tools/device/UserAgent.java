/*
 * Builds a User-Agent string from the app label and version, the device maker, model and Android
 * release, and a tablet or phone class. It then adds orientation, connection type, screen height
 * by width and density. buildUserAgent calls each private helper in turn and appends its result,
 * and the helpers only read from the Context.
 */
package pl.wp.android.tools.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/***
 * Generates User-Agent string, based on device type, "id" (load from resources)
 * and screen size.
 */
public class UserAgent {
	public static String buildUserAgent(Context context) {
		StringBuilder userAgentSb = new StringBuilder();

		// A null context gives an empty string; a failure inside the try returns whatever was
		// appended before it.
		if (context != null) {
			try {
				// agent string, app version name
				userAgentSb.append(getAppLabel(context)).append("/").append(
						getAppVersion(context));
				// add ( .. Android ..) section
				userAgentSb.append(" (").append(Build.MANUFACTURER).append("; ")
						.append(Build.MODEL).append("; ").append("Android ")
						.append(Build.VERSION.RELEASE).append("; ");
				// add tablet/phone
				userAgentSb.append(isTablet(context) ? "Tablet" : "Phone")
						.append(") ");
				// orientation ( 0 - portrait, 1 - otherwise)
				userAgentSb.append(getOrientationCode(context)).append(" ");
				// connection type
				userAgentSb.append(getNetworkType(context)).append(" ");
				// add resolution, ppi
				userAgentSb.append("Res/").append(
						context.getResources().getDisplayMetrics().heightPixels
								+ "x"
								+ context.getResources().getDisplayMetrics().widthPixels)
						.append(" ");
				userAgentSb.append("PPI/").append(
						context.getResources().getDisplayMetrics().densityDpi);
			} catch (Exception e) {
			}
		}

		// Example shape: Label/1.2 (Maker; Model; Android release; Phone) 0 CT/1 Res/1920x1080
		// PPI/420.
		return userAgentSb.toString();
	}

	private static String getOrientationCode(Context context) {
		// Portrait gives 0; landscape or an undefined orientation gives 1.
		return String
				.valueOf(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0
						: 1);
	}

	private static String getNetworkType(Context context) {
		// With no connected network the default stays mobile, so the result is CT/0; Wi-Fi gives
		// CT/1 and any other connected type gives CT/2.
		int type = ConnectivityManager.TYPE_MOBILE;// no active connection
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			type = netInfo.getType();
		}

		return type == ConnectivityManager.TYPE_WIFI ? "CT/1"
				: (type == ConnectivityManager.TYPE_MOBILE ? "CT/0" : "CT/2");
	}

	private static String getAppVersion(Context context) {
		// Stays null if the package is not found, and appended to a StringBuilder it reads as the
		// text null.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	private static String getAppLabel(Context context) {
		// Whitespace is stripped, so a label like My App becomes MyApp.
		return context.getString(
				context.getApplicationInfo().labelRes)
				.replaceAll("\\s+", "");
	}

	private static boolean isTablet(Context context) {
		// a smallest width of at least 600dp counts as a tablet
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
