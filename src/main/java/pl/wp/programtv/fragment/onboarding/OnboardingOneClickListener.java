/*
 * Forwards taps on the first tutorial page's button to OnboardingFragmentOne.onButtonClicked,
 * holding a final reference to that fragment.
 */
package pl.wp.programtv.fragment.onboarding;

import android.view.View;

final class OnboardingOneClickListener implements View.OnClickListener {
    private final OnboardingFragmentOne fragment;

    private OnboardingOneClickListener(OnboardingFragmentOne fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(OnboardingFragmentOne fragment) {
        return new OnboardingOneClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onButtonClicked(v);
    }
}
