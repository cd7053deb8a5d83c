/*
 * Holds the version info that Gson fills from the service's JSON. matches accepts it only when
 * every string field is non-empty, the build number is positive, and the lowercased bundle ID and
 * platform equal the given values.
 */
package pl.wp.android.update;

class VersionInfo {
    private String appName;
    private String storeUrl;
    private int buildNumber;
    private String versionName;
    private String bundleId;
    private String platform;

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean matches(String packageName, String platform) {
        return isComplete() && matchesBundleAndPlatform(packageName, platform);
    }

    private boolean matchesBundleAndPlatform(String packageName, String platform) {
        // isComplete runs first in matches, so these fields are non-null here.
        return this.bundleId.toLowerCase().equals(packageName) && this.platform.toLowerCase().equals(platform);
    }

    private boolean isNotEmpty(String s) {
        return s != null && !s.equals("");
    }

    private boolean isComplete() {
        return isNotEmpty(appName) && isNotEmpty(storeUrl) && buildNumber > 0 && isNotEmpty(versionName) && isNotEmpty(bundleId) && isNotEmpty(platform);
    }
}
