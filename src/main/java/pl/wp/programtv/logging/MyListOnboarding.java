/*
 * One-time onboarding for the my-list tutorial. On its first show it brings ActivityHome forward,
 * broadcasts the introduce-my-list action with the program name, marks its key seen and sends an
 * analytics screen event; later calls do nothing. Instances come from its Factory builder.
 */
package pl.wp.programtv.logging;

import android.app.Activity;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;

public class MyListOnboarding extends OnboardingBase {

    private MyListOnboarding(Activity activity, String programName) {
        super(programName, activity);
    }

    @Override
    public void show() {
        if (isPending("seenOnscreenOnboardingMyList")) {
            openHome();
            broadcastAction("pl.wp.programtv.utils.OnScreenTutorial.INTRODUCE_MY_LIST");
            // The key is marked right after broadcasting, so this fires at most once until the
            // default preferences are cleared, even if nothing received the broadcast.
            markSeen("seenOnscreenOnboardingMyList");

            AnalyticsHelper.analSendScreenName(
                7,
                "onboarding_dodany_do_listy",
                false
            );
        }
    }

    public static class Factory extends OnboardingBase.Builder {

        @Override
        public OnboardingBase build() {
            return new MyListOnboarding(activity, programName);
        }
    }
}
