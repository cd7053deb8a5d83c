/*
 * Forwards taps on the last tutorial page's button to OnboardingFragmentThree.onButtonClicked,
 * holding a final reference to that fragment.
 */
package pl.wp.programtv.fragment.onboarding;

import android.view.View;

final class OnboardingThreeClickListener implements View.OnClickListener {
    private final OnboardingFragmentThree fragment;

    private OnboardingThreeClickListener(OnboardingFragmentThree fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(OnboardingFragmentThree fragment) {
        return new OnboardingThreeClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onButtonClicked(v);
    }
}
