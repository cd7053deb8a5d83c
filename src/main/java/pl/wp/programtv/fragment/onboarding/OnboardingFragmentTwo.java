/*
 * Shows the second tutorial page: it inflates its layout, fills the body text from an
 * HTML-formatted string resource and, on a button tap, scrolls the pager from the adapter given to
 * newInstance to page index 2. Taps arrive through OnboardingTwoClickListener.
 */
package pl.wp.programtv.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wp.programtv.adapters.TutorialPagerAdapter;
import pl.wp.programtv.old.R;

public class OnboardingFragmentTwo extends Fragment {
    private TextView bodyText;
    private LinearLayout button;
    /**
     * Set only by newInstance or setSettings and must be present before the button is tapped,
     * since onButtonClicked reads its pager.
     */
    private TutorialPagerAdapter settings;

    public OnboardingFragmentTwo() {
    }

    public static OnboardingFragmentTwo newInstance(TutorialPagerAdapter settings) {
        OnboardingFragmentTwo fragment = new OnboardingFragmentTwo();
        fragment.setSettings(settings);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bodyText = (TextView) view.findViewById(R.id.onboarding_2_text);
        button = (LinearLayout) view.findViewById(R.id.onboarding_2_button);

        bindText();
        bindClickListener();
    }

    private void bindClickListener() {
        if (button != null) {
            button.setOnClickListener(OnboardingTwoClickListener.create(this));
        }
    }

    /**
     * Package-private so the click listener class in this package can call it.
     */
    void onButtonClicked(View view) {
        // Move on to the third tutorial page
        settings.getPager().setCurrentItem(2, true);
    }

    private void bindText() {
        // Needs an attached activity to read the resource, and Html.fromHtml applies the string's
        // markup.
        bodyText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.STR_ACTIVITY_SPLASH_TUTORIAL_TXT_2)));
    }

    public void setSettings(TutorialPagerAdapter settings) {
        this.settings = settings;
    }
}
