package pl.wp.programtv.activity.home;

import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private TvService tvService;
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("seenTutorial", true).putBoolean("chosenStationsProviders", true).commit();
    }

    @After
    public void tearDown() {
        tvService.stop();
        System.clearProperty("programtv.ws.url");
    }

    private void open() throws InterruptedException {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        await(() -> false);
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void networkProblemsShowTheRetrySnackbar() throws Exception {
        open();
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("pl.wp.programtv.service.UpdateDataFromApiService.NETWORK_PROBLEMS"));
        await(() -> false);
        String action = home.getString(R.string.str_snackbar_network_error_action).toUpperCase();
        assertTrue(texts(home.findViewById(R.id.activity_home_coordinator)).contains(action));
    }
}
