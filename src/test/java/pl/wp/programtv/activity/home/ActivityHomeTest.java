/*
 * Checks where ActivityHome sends the user on start, based on two flags in the "default"
 * preferences. If the tutorial has not been seen, it finishes and starts ActivityTutorial. If
 * stations are not chosen, it starts ActivitySoftgate. When both flags are set, it stays open and
 * starts nothing.
 */
package pl.wp.programtv.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.activity.softgate.ActivitySoftgate;
import pl.wp.programtv.activity.tutorial.ActivityTutorial;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    private ActivityHome start(boolean seenTutorial, boolean chosenStations) {
        // commit writes synchronously, so the flags are in place before setup runs the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("seenTutorial", seenTutorial)
                .putBoolean("chosenStationsProviders", chosenStations)
                .commit();
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    @Test
    public void firstRunGoesToTheTutorial() {
        ActivityHome home = start(false, false);
        // On a first run, home finishes itself rather than staying under the tutorial.
        assertTrue(home.isFinishing());
        assertEquals(ActivityTutorial.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stationsNotChosenGoToTheProviderPick() {
        // The tutorial has been seen but stations have not been chosen.
        ActivityHome home = start(true, false);
        assertEquals(ActivitySoftgate.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunsStayHome() {
        ActivityHome home = start(true, true);
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
