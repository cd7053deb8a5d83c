/*
 * Opens a URL in a browser picked from the device's handlers, using Custom Tabs where it can.
 * openNewTab first asks getDefaultBrowserComponentPackageName for a package and falls back to
 * Chrome if it is installed. It gives up silently when that package is Chrome with a major version
 * below the minimum. Samsung's browser gets a plain intent, and every other case gets a Custom
 * Tabs intent with the title hidden and a hideable URL bar. The intent starts in a new, cleared
 * task, and a missing handler is only logged.
 */
package pl.melnolia.saggitarius.cookies;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import java.util.List;

public class SaggitariusChromeTabsHelper {

    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    /**
     * Compared with the leading number of Chrome's versionName, so "46.0.2490.76" gives 46 and
     * fails the check.
     */
    private static final int CHROME_MINIMUM_VERSION = 47;

    public static void openNewTab(Activity activity, String url) {
        String packageName = getDefaultBrowserComponentPackageName(activity);

        if(packageName == null && isPackageInstalled(CHROME_PACKAGE_NAME, activity)){
            packageName = CHROME_PACKAGE_NAME;
        }

        if (packageName != null && packageName.equalsIgnoreCase(CHROME_PACKAGE_NAME) && !checkIfChromeVersionIsEqualOrBiggerThan(activity, CHROME_MINIMUM_VERSION)) {
            return;
        }

        // The Samsung branch builds a bare intent with no action; only its data, flags and package
        // are set below.
        Intent mainIntent = packageName != null && isSamsungBrowser(packageName) ? new Intent() : new CustomTabsIntent.Builder().setShowTitle(false).enableUrlBarHiding().build().intent;
        mainIntent.setData(Uri.parse(url));
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With no package the system picks the handler for the URL, which may show a chooser.
        if(packageName !=null)  mainIntent.setPackage(packageName);

        try {
            activity.startActivity(mainIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static boolean isSamsungBrowser(String packageName) {
        return packageName.equalsIgnoreCase("com.sec.android.app.sbrowser");
    }

    private static boolean checkIfChromeVersionIsEqualOrBiggerThan(Context context, int versionNumber){
        boolean result = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(CHROME_PACKAGE_NAME, 0);
            // Takes the text before the first dot. A missing package, a null versionName or a
            // non-numeric part throws, and the catch leaves the result false.
            int num = Integer.valueOf(pi.versionName.split("\\.")[0]);
            if (num >= versionNumber) result = true;
        } catch (Exception e) {}

        return result;
    }

    /**
     * Resolves a throwaway http URL so that any browser matches. Returns the resolved default if
     * it appears among the matching activities. Otherwise it prefers the stock Android browser,
     * then the first listed handler, then the resolved default, else null. When no default is set,
     * resolveActivity typically returns the system chooser, which is not in the list, so the loop
     * falls through to these fallbacks.
     */
    private static String getDefaultBrowserComponentPackageName(Context context) {
        // Get the default Browser pkg
        String packageName = null;

        final Intent intent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(new Uri.Builder().scheme("http").authority("x.y.z").appendQueryParameter("q", "x").build());

        PackageManager packageManager = context.getPackageManager();

        ResolveInfo systemDefaultBrowser = packageManager.resolveActivity(intent, 0);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo stockBrowser = null;

        for(ResolveInfo info : list) {
            if(info.activityInfo.packageName.equals(systemDefaultBrowser.activityInfo.packageName) && info.activityInfo.name.equals(systemDefaultBrowser.activityInfo.name)) {
                return systemDefaultBrowser.activityInfo.packageName;
            }
            if("com.android.browser".equals(info.activityInfo.packageName)) {
                stockBrowser = info;
            }
        }

        if(stockBrowser != null) packageName = stockBrowser.activityInfo.packageName;
        else if(list.size() > 0) packageName = list.get(0).activityInfo.packageName;
        else if(systemDefaultBrowser != null) packageName = systemDefaultBrowser.activityInfo.packageName;

        return packageName;
    }

    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The flag is irrelevant here; only whether NameNotFoundException is thrown matters.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
