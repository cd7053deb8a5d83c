/*
 * Device and app facts: hard-coded app version and build numbers, a notification flag, and the CPU
 * core count. setNotificationsEnabled registers or unregisters push through PushManager before
 * storing the flag, and areNotificationsEnabled reads it back with true as the default. Core
 * counting uses Runtime.availableProcessors from API 17 on, and otherwise counts cpuN entries in
 * the sysfs cpu directory.
 */
package pl.wp.programtv.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class DeviceInfo {
    private final Context context;
    private final SharedPreferences preferences;

    public DeviceInfo(Context context) {
        this.context = context;
        // The private preferences file is named after the runtime class's simple name.
        preferences = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public static String getAppVersion() {
        return "4.0.8";
    }

    public static int getBuildNumber() {
        return 1241;
    }

    public boolean areNotificationsEnabled() {
        return preferences.getBoolean("KEY_NOTIFICATIONS", true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        com.arellomobile.android.push.PushManager pushManager = com.arellomobile.android.push.PushManager.getInstance(context);
        if (enabled) {
            pushManager.registerForPushNotifications();
        } else {
            pushManager.unregisterForPushNotifications();
        }

        preferences.edit().putBoolean("KEY_NOTIFICATIONS", enabled).apply();
    }

    /**
     * When core counting fails, getCpuCount gives 1, so this answers false.
     */
    public static boolean hasFourOrMoreCores() {
        return getCpuCount() >= 4;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getCpuCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return countCpuCores();
        }
    }

    private static int countCpuCores() {
        try {
            class CpuDirFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Matches names such as cpu0 or cpu12 but not cpufreq or cpuidle, so only
                    // per-core directories are counted.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            // listFiles returns null when the directory cannot be listed; the resulting
            // NullPointerException is caught below and reported as 1 core.
            return files.length;
        } catch (Exception exception) {
            return 1;
        }
    }
}
