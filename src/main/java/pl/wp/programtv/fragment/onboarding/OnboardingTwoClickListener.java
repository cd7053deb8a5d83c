/*
 * Forwards taps on the second tutorial page's button to OnboardingFragmentTwo.onButtonClicked,
 * holding a final reference to that fragment.
 */
package pl.wp.programtv.fragment.onboarding;

import android.view.View;

final class OnboardingTwoClickListener implements View.OnClickListener {
    private final OnboardingFragmentTwo fragment;

    private OnboardingTwoClickListener(OnboardingFragmentTwo fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(OnboardingFragmentTwo fragment){
        return new OnboardingTwoClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onButtonClicked(v);
    }
}
