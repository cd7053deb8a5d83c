/*
 * Checks that the NotForMe onboarding hint is drawn only once, however often it is requested, by
 * counting ShowcaseViews in a settings activity's view tree.
 */
package pl.wp.programtv.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.wp.programtv.activity.settings.ActivitySettings;
import pl.wp.programtv.logging.NotForMeOnboarding;
import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class OnScreenTutorialTest {

    /**
     * Depth-first count of ShowcaseView instances in the tree under view, the view itself
     * included.
     */
    private static int showcases(View view) {
        int count = view instanceof ShowcaseView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += showcases(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void theNotForMeHintShowsOnce() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        OnScreenTutorial tutorial = OnScreenTutorial.register(activity, toolbar, R.id.title_text, R.id.title_text);
        for (int i = 0; i < 2; i++) {
            // Each round builds and shows a fresh onboarding, then idles the main looper so any
            // posted showing runs before the next round.
            new NotForMeOnboarding.Factory().setActivity(activity).setProgramName("Miś").build().show();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One ShowcaseView after two requests means the second request drew nothing.
        tutorial.unregister();
        assertEquals(1, showcases(activity.getWindow().getDecorView()));
    }
}
