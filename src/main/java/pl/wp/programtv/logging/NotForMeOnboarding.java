/*
 * One-time onboarding that broadcasts the show-not-for-mes-in-settings action with the program
 * name, marks its preference key seen and sends an analytics screen event; once the key is set,
 * show does nothing. Unlike MyListOnboarding it does not open ActivityHome, so the broadcast goes
 * out from whatever activity created it.
 */
package pl.wp.programtv.logging;

import android.app.Activity;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;

public class NotForMeOnboarding extends OnboardingBase {

    private NotForMeOnboarding(Activity activity, String programName) {
        super(programName, activity);
    }

    @Override
    public void show() {
        if (isPending("seenOnscreenOnboardingNotForMes")) {
            broadcastAction("pl.wp.programtv.utils.OnScreenTutorial.SHOW_NOT_FOR_MES_IN_SETTINGS");
            markSeen("seenOnscreenOnboardingNotForMes");

            AnalyticsHelper.analSendScreenName(
                7,
                "onboarding_dodany_do_nielubianych",
                false
            );
        }
    }

    public static class Factory extends OnboardingBase.Builder {

        @Override
        public OnboardingBase build() {
            return new NotForMeOnboarding(activity, programName);
        }
    }
}
