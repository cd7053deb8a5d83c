/*
 * Tracks device connectivity in static fields that the whole process shares, and reacts to
 * connectivity broadcasts. On each broadcast it checks again whether an active, fast network
 * exists. If UpdateDataFromApiBroadcastReceiver put off a fetch by setting the waiting flag, it
 * triggers that fetch now. updateConnected refreshes the flag directly, using a looser test than
 * the broadcast path.
 */
package pl.wp.programtv.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts as true, so isConnected reports a connection until the first broadcast or
     * updateConnected call replaces it.
     */
    private static boolean connected = true;
    private static boolean waitingForConnection = false;

    private static String networkType;

    public static void updateConnected(Context context) {
        // Accepts a network that is still connecting, unlike onReceive, which needs a fully
        // connected network that also passes isFastConnection.
        ConnectionBroadcastReceiver.connected = hasActiveNetwork(context);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setWaitingForConnection(boolean waitingForConnection) {
        ConnectionBroadcastReceiver.waitingForConnection = waitingForConnection;
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int networkType = networkInfo.getType();
                int networkSubType = networkInfo.getSubtype();

                // Only a connected active network reaches the speed check; a missing service or no
                // active network yields false.
                return isFastConnection(networkType, networkSubType, context);
            }
        }

        return false;
    }

    /**
     * Checks if connection can be used for heavy data transfer,
     * basing on connection classification class.
     */
    public static boolean isFastConnection(int networkType, int networkSubType, Context context) {
        // Wi-Fi always counts as fast, and mobile counts only for the listed subtypes; any other
        // type, such as ethernet, or an unlisted mobile subtype, such as EDGE, yields false.
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkSubType) {
                    // medium connection
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    // fast connection
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return true;

                    // UNKNOWN
                    default:
                        return false;
                }

                // UNKNOWN
            default:
                return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is written before updateDataIfWaiting reads it, so a delayed fetch fires only
        // when this broadcast found a fast connection.
        connected = isNetworkConnected(context);
        networkType = getNetworkType(context);
        updateDataIfWaiting(context);
    }

    private void updateDataIfWaiting(Context context) {
        // UpdateDataFromApiBroadcastReceiver sets waitingForConnection when it skips an update
        // offline, and clears it once a fetch runs while connected.
        if (connected && waitingForConnection) {
            UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(context);
        }
    }

    private String getNetworkType(Context context) {
        String networkType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get Wifi Network Connection
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Get Mobile Network Connection
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Set network type
        if (wifi != null && wifi.isConnected()) {
            // Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the result is
            // "1"; "0" means mobile only and "2" means neither.
            networkType = "1";
        } else if (mobile != null && mobile.isConnected()) {
            networkType = "0";
        } else {
            networkType = "2";
        }

        return networkType;
    }

    private static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

}
