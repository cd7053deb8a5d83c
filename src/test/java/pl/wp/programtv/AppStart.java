/*
 * Points the app at a local TvService and a StandInAdServer through system properties, then opens
 * the launcher activity. It follows each screen that finishes itself to the activity it started,
 * then runs the services the app queued until they stop coming and sync leaves state 2. Finally it
 * lists the visible text of the last screen and renders its decor view into a bitmap.
 */
package pl.wp.programtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pl.melnolia.saggitarius.standin.StandInAdServer;
import pl.wp.programtv.logging.DataSyncStatus;
import tvservice.TvService;

/**
 * The start command (see README), not a test of a job: Robolectric starts the app as Android
 * does (the Application, then the launcher activity and the screen that it opens, and the
 * services that they start), with the app pointed at the stand-in servers on this machine; this
 * prints the text on screen and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TvService tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        System.setProperty("programtv.update.url", tvService.url() + "version/?bundle_id=%s&platform=android");
        StandInAdServer adServer = new StandInAdServer(0);
        System.setProperty("saggitarius.server", adServer.getAdvertUrl());
        Application application = RuntimeEnvironment.getApplication();
        Activity screen = open(application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName()));
        // Allows at most five hops. While the current screen is finishing, the next activity it
        // started is opened in its place; for example, a launcher that forwards and finishes leads
        // to the screen it started. If a finishing screen started nothing, the loop stops on it.
        for (int hop = 0; hop < 5 && screen.isFinishing(); hop++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        // Services run only after the screens are open, since the screens and the Application are
        // what queue them.
        runStartedServices(application);

        View root = screen.getWindow().getDecorView();
        System.out.println("On screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * Runs the services that the app starts, as Android would, and lets the main thread deliver
     * what they post, for as long as anything is still going on (ten seconds at most).
     */
    private static void runStartedServices(Application application) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Each started service gets the next id, 1, 2, 3 and so on, in the way Android numbers
        // successive start requests.
        int startId = 0;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            // Idling first lets posted work queue its services before the queue is polled.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(application).getNextStartedService();
            if (service != null) {
                // The service class named in the intent is created, then given onStartCommand with
                // flags 0 and the new start id.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, ++startId);
            }
            // The loop goes on while a service was just started or DataSyncStatus reports state 2.
            // One pass with neither ends it, as does the ten-second deadline.
            busy = service != null || DataSyncStatus.getSyncState() == 2;
            Thread.sleep(50);
        }
        // A last idle delivers what the final pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible, so any
        // redirect it makes happens here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Skips views that are not shown or have no part inside the visible window, along with
        // their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
