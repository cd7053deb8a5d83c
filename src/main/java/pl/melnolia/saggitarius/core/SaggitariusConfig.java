/*
 * Holds the inputs of one advert load and answers the device questions asked while building its
 * request: the host app's version, whether the active network is Wi-Fi, and the app view a deep
 * link names for the rekid. The context given to the constructor is kept for the config's life,
 * and every device query runs against it. The stat id starts null and changes only through
 * setStatId.
 */
package pl.melnolia.saggitarius.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pl.melnolia.saggitarius.handler.SaggitariusDeeplinkHandler;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.pojo.DeepLinkData;

/**
 * Settings of one advert load: the page's rekid (or a whole URL that overrides it), the data for
 * Netsprint requests and the stat id the ad server hands back.
 */
public class SaggitariusConfig {
	private Context mContext;
	private int mRekId;
	private String mOverrideUrl;
	private NetsprintDataWrapper mNetsprintDataWrapper;
	private String mStatId;

	public SaggitariusConfig(Context context, int rekId, String overrideUrl, NetsprintDataWrapper netsprintDataWrapper) {
		mContext = context;
		mRekId = rekId;
		mOverrideUrl = overrideUrl;
		mNetsprintDataWrapper = netsprintDataWrapper;
	}

	public int getRekId() {
		return mRekId;
	}

	public String getOverrideUrl() {
		return mOverrideUrl;
	}

	public NetsprintDataWrapper getNetsprintDataWrapper() {
		return mNetsprintDataWrapper;
	}

	public String getStatId() {
		return mStatId;
	}

	public void setStatId(String statId) {
		mStatId = statId;
	}

	/**
	 * The host app's version name, or "" when it cannot be read.
	 */
	public String getAppVersion() {
		try {
			// Flag 0 asks for no extra package data, since only versionName is read.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public boolean getWifiConnectionStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both end in false below, so
		// an offline device reports no Wi-Fi.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The view named by an ad-server deep link for this rekid, or null.
	 */
	public String getAppView() {
		// The result depends only on the rekid and the handler's static state, not on this
		// config's other fields.
		DeepLinkData deepLinkData = SaggitariusDeeplinkHandler.getDeepLinkDataFromRekId(mRekId);
		return deepLinkData == null ? null : deepLinkData.getAppView();
	}

	/**
	 * Query part appended to the advert URL; the host app asks for no location permission, so
	 * no location is sent.
	 */
	public String getGPSLocationString(Context context) {
		return "";
	}
}
