/*
 * Covers the first-run path. The tutorial's last page records that it was seen and opens the
 * provider pick. The provider pick saves the chosen providers' stations, moves on to the home
 * screen, and refuses to close when nothing is chosen. The second test first loads stations
 * through DataProvider with the service address pointing at an unreachable port, then drives
 * ActivitySoftgate twice over the same Realm.
 */
package pl.wp.programtv.activity.softgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.tutorial.ActivityTutorial;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.db.callbacks.LoadCallback;
import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Runs every task queued on the main looper, where callbacks and adapter updates are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTutorialsLastPageLeadsToTheProviderPick() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        android.support.v4.view.ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // Jumps to the third page without animation, because the button tapped next lives on that
        // page.
        pager.setCurrentItem(2, false);
        idle();
        tutorial.findViewById(R.id.onboarding_3_button).performClick();
        // The flag lives in the "default" preferences file, which later starts read to skip the
        // tutorial.
        assertTrue(tutorial.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("seenTutorial", false));
        assertEquals(ActivitySoftgate.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProviderPickSavesTheDefaultProvidersStationsAndRefusesAnEmptyChoice() throws Exception {
        // The bundled catalogue, as a first run without the service has it.
        System.setProperty("programtv.ws.url", "http://127.0.0.1:1/");
        // A one-element array lets the anonymous callback record success, since it may only
        // capture effectively final locals.
        final boolean[] stored = {false};
        new DataProvider(RuntimeEnvironment.getApplication()).updateStations(new LoadCallback() {
            @Override
            public void onSuccess() {
                stored[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // Polls up to 200 times (about five seconds). onError does nothing, so a failed load only
        // shows up as the assertions below failing.
        for (int i = 0; i < 200 && !stored[0]; i++) {
            idle();
            Thread.sleep(25);
        }

        ActivitySoftgate softgate = Robolectric.buildActivity(ActivitySoftgate.class).setup().get();
        idle();
        RecyclerView list = softgate.findViewById(R.id.choose_providers_recycler_view);
        // The catalogue loaded above yields two provider rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // Station 1 is already owned before anything is tapped.
        assertTrue(Realm.getDefaultInstance().where(Station.class).equalTo("sid", 1).findFirst().isOwned());

        softgate.findViewById(R.id.choose_providers_confirm_button).performClick();
        // Confirming a non-empty choice finishes the pick, sets chosenStationsProviders and starts
        // ActivityHome.
        assertTrue(softgate.isFinishing());
        assertTrue(softgate.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("chosenStationsProviders", false));
        assertEquals(ActivityHome.class.getName(),
                shadowOf(softgate).getNextStartedActivity().getComponent().getClassName());

        // Un-owning every provider sets up the empty-choice case for a second pick screen.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            for (Provider provider : realm.where(Provider.class).findAll()) {
                provider.setOwned(false);
            }
        });
        ActivitySoftgate again = Robolectric.buildActivity(ActivitySoftgate.class).setup().get();
        idle();
        // Provider 31 is un-owned once more after the new screen has been set up, so the choice is
        // empty at the moment of the tap.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(Provider.class).equalTo("id", 31).findFirst().setOwned(false));
        again.findViewById(R.id.choose_providers_confirm_button).performClick();
        // With nothing chosen the screen stays open and the STR_CHOOSE_PROVIDERS_NONE_SELECTED
        // toast is shown.
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.STR_CHOOSE_PROVIDERS_NONE_SELECTED), ShadowToast.getTextOfLatestToast());
    }
}
