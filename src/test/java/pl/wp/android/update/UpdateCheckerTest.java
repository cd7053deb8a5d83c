/*
 * Checks against a local TvService that UpdateChecker offers the service's newer version in an
 * alert dialog, and that an immediate second check shows nothing. Each test points the update URL
 * property at the service and stops the service in finally, even when an assertion fails. check
 * runs one update check and waits for a dialog to appear. The second test first creates the
 * checker with an activity that is later finished, and stores an older seen version, before
 * checking on a live activity.
 */
package pl.wp.android.update;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static AlertDialog check(Activity activity) throws InterruptedException {
        // Clearing the shadow first means the dialog returned can only come from this check.
        // Without it, the second check would still find the first dialog and the null assertion
        // would fail.
        ShadowAlertDialog.reset();
        UpdateChecker.getInstance(activity).checkForUpdate();
        // Waits up to 40 × 25 ms, about one second, pumping the main looper each pass. It returns
        // null if no dialog was shown in that time.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionOnTheServiceIsOfferedOnceADay() throws Exception {
        TvService tvService = TvService.start(0);
        System.setProperty("programtv.update.url", tvService.url() + "version/?bundle_id=%s&platform=android");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AlertDialog dialog = check(activity);
            assertNotNull(dialog);
            // The dialog message must end with the service's version name.
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("4.0.10"));
            // A second check on the same activity straight after the first must show no dialog.
            assertNull(check(activity));
        } finally {
            tvService.stop();
        }
    }

    @Test
    public void aVersionNewerThanTheOneSeenBeforeIsOfferedOnceADayOnTheScreenNowShown() throws Exception {
        TvService tvService = TvService.start(0);
        System.setProperty("programtv.update.url", tvService.url() + "version/?bundle_id=%s&platform=android");
        try {
            Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
            // The checker is first obtained with an activity that is then finished. The later
            // check must still show its dialog on the activity it is given.
            UpdateChecker.getInstance(closed);
            closed.finish();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Stores 4.0.9 as the version seen before, under the preference file named after the
            // checker class. It is older than the 4.0.10 that the service offers, so a dialog is
            // still expected.
            activity.getSharedPreferences(UpdateChecker.class.getCanonicalName(), Activity.MODE_PRIVATE).edit()
                    .putString("TAG_LOCAL_VERSION_NAME", "4.0.9").commit();
            assertNotNull(check(activity));
            assertNull(check(activity));
        } finally {
            tvService.stop();
        }
    }
}
