/*
 * Asks a web service for the latest published version of the running app and, when that version is
 * newer and the reminder schedule allows, shows a dialog pointing to the store page.
 * checkForUpdate downloads the JSON on a new thread and parses it with Gson. A complete, matching
 * result is posted to the handler, where isUpdateRequired decides whether the dialog is shown.
 * SharedPreferences hold three values: when the newest version was first offered, the day of the
 * last reminder, and the highest remote version seen. The context must be an Activity, because the
 * callback casts it.
 */
package pl.wp.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class UpdateChecker {

    private static UpdateChecker instance;
    private static final String TAG_DAY_LAUNCH = "TAG_DAY_LAUNCH";
    private static final String TAG_FIRST_TIME_LAUNCH = "TAG_FIRST_TIME_LAUNCH";
    private static final String TAG_LOCAL_VERSION_NAME = "TAG_LOCAL_VERSION_NAME";
    private static final String STATS_ADDRESS = "http://mobilestatus.example/version/?bundle_id=%s&platform=android";
    /**
     * Reminders are shown on days 0 through 6 after a new version is first offered.
     */
    private static final long ALARM_DAYS = 7L; //number of days counted from the first time app is lunched while it should bother him
    private final SharedPreferences prefs;
    private final Context context;
    private final Handler handler;

    private UpdateChecker(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(UpdateChecker.class.getCanonicalName(), Context.MODE_PRIVATE);
        // A Handler with no arguments binds to the looper of the thread calling getInstance, and
        // it throws if that thread has none. Results are posted back to that thread.
        this.handler = new Handler();
    }

    /***
     * @param context context to pass
     * @return instance of UpdateChecker
     */
    public static UpdateChecker getInstance(Context context) {
        // The instance is rebuilt whenever a different context is passed, so the latest one is kept.
        if (instance == null || instance.context != context) {
            instance = new UpdateChecker(context);
        }
        return instance;
    }

    /**
     * Example: installed 4.0.8, remote 4.0.10, nothing stored. The remote version beats the stored
     * "", so the start time is saved, the day is set to 0 and the dialog is shown. Later that same
     * day the stored version equals the remote one, days is 0 and equals the saved day, so no
     * dialog appears. On day 1 the dialog shows once and day 1 is saved. From day 7 on it stays
     * silent.
     */
    private boolean isUpdateRequired(VersionInfo versionInfo) {
        boolean alarm = false;

        String local = getInstalledVersionName();

        if (local != null && compareVersions(versionInfo.getVersionName(), local) > 0) {
            // resolveLocalVersionName returns the value stored before this call, so only the first
            // sighting of a newer remote version takes this branch.
            if (compareVersions(versionInfo.getVersionName(), resolveLocalVersionName(versionInfo)) > 0) {
                saveFirstLaunchTime();
                saveLaunchDay(0);
                alarm = true;
            } else {

                long days = getDaysSinceFirstLaunch();
                // Days of -1, meaning no start time has been stored, never trigger a reminder.
                alarm = (!(days < 0) && !(days >= ALARM_DAYS));
                if (alarm) {
                    // show at most once per day
                    alarm = !(getLaunchDay() >= 0 && days == getLaunchDay());
                    if (alarm)
                        saveLaunchDay(days);
                }
            }
        }

        return alarm;
    }

    /**
     * Compares version names part by part as numbers, so "4.0.10" is above "4.0.8"; a missing part
     * counts as 0.
     */
    private static int compareVersions(String first, String second) {
        // versionName is non-null here, because downloaded info must pass VersionInfo.matches. An
        // empty string splits into one empty part, which counts as 0.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int order = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Non-digits are removed from each part, so "1-beta" counts as 1 and "rc" as 0.
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * checks if there is update available to download
     */
    public void checkForUpdate() {
        fetchVersionAsync(new VersionListener() {

            @Override
            public void onVersionReceived(VersionInfo versionInfo) {
                // The dialog is skipped when the activity is finishing, since it could not be
                // shown on it.
                if (versionInfo != null && isUpdateRequired(versionInfo) && !((Activity) context).isFinishing()) {
                    showUpdateDialog(versionInfo);
                }
            }
        });
    }

    /**
     * Asynchronously downloads new version info
     * @param listener callback to update dialog window
     */
    private void fetchVersionAsync(final VersionListener listener) {
        // Each call starts a new thread, and any exception there is swallowed. On failure or a
        // null result the listener is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final VersionInfo versionInfo;
                    versionInfo = downloadVersionInfo();

                    if (versionInfo != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVersionReceived(versionInfo);
                            }
                        });
                    }
                } catch (Exception ignore) {
                }
            }
        }).start();

    }

    private VersionInfo downloadVersionInfo() throws IOException, IllegalStateException {
        HttpURLConnection connection;
        VersionInfo vi = null;
        URL url;

        // The address is a setting, "programtv.update.url", with the package name in place of %s.
        String path = String.format(System.getProperty("programtv.update.url", STATS_ADDRESS), getAppPackage());

        try {
            url = new URL(path);

            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.connect();
            int statusCode = connection.getResponseCode();
            // Any status other than 200, and any mismatched JSON, throws IllegalStateException,
            // which the catch in fetchVersionAsync ends silently. An IOException instead returns
            // null.
            if (statusCode != 200) {
                throw new IllegalStateException("Application doesn't exists.");
            }
            String json = readStream(connection.getInputStream());
            Gson gson = new Gson();
            vi = gson.fromJson(json, VersionInfo.class);
            if (vi.matches(getAppPackage(), "android")) {
                return vi;
            } else {
                throw new IllegalStateException("Incorrect json structure");
            }
        } catch (IOException ex) {
        }

        return vi;
    }

    private void showUpdateDialog(final VersionInfo versionInfo) {
        String message = "Dostępna jest nowa wersja aplikacji " + versionInfo.getAppName() + " " + versionInfo.getVersionName();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Aktualizacja").setMessage(message);
        builder.setPositiveButton("Aktualizuj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market: scheme opens the store app; if no activity handles it, the web
                    // store page opens instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getAppPackage())));
                } catch (ActivityNotFoundException ignored) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getAppPackage())));
                }
            }
        });
        builder.setNegativeButton("Nie teraz", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        // Only the buttons close the dialog, and "Nie teraz" just dismisses it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private String getAppPackage() {
        return context.getPackageName();
    }

    private String getInstalledVersionName() {
        String version = null;
        try {
            // Stays null if the package is not found, and then isUpdateRequired never shows the
            // dialog.
            version = context.getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    private void saveLaunchDay(long currentDay) {
        prefs.edit().putLong(TAG_DAY_LAUNCH, currentDay).apply();
    }

    private long getLaunchDay() {
        return prefs.getLong(TAG_DAY_LAUNCH, -1L);
    }

    private long getDaysSinceFirstLaunch() {
        long first = getFirstLaunchTime();
        long today = System.currentTimeMillis();
        // toDays truncates and abs ignores direction, so 47 hours gives 1 day, and a start time in
        // the future also counts forward.
        return (first > 0) ? Math.abs(TimeUnit.MILLISECONDS.toDays(first - today)) : -1L;
    }

    private long getFirstLaunchTime() {
        return prefs.getLong(TAG_FIRST_TIME_LAUNCH, -1L);
    }

    private void saveFirstLaunchTime() {
        prefs.edit().putLong(TAG_FIRST_TIME_LAUNCH, System.currentTimeMillis()).apply();
    }

    private String resolveLocalVersionName(VersionInfo info) {

        // Saves the remote version when nothing is stored or it is higher, but returns the
        // previously stored value, which may be "".
        String previousVersion = prefs.getString(TAG_LOCAL_VERSION_NAME, "");
        if (previousVersion.equals("") || compareVersions(info.getVersionName(), previousVersion) > 0) {
            prefs.edit().putString(TAG_LOCAL_VERSION_NAME, info.getVersionName()).apply();
        }
        return previousVersion;
    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. The result is null on a
     * read error, and the reader is always closed.
     */
    private String readStream(InputStream responseStream) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line;
        String result = null;
        try {
            reader = new BufferedReader(new InputStreamReader(responseStream));
            while ((line = reader.readLine()) != null)
                sb.append(line);
            result = sb.toString();
        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
