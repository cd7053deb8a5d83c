/*
 * Shows the first tutorial page: it inflates its layout, fills both texts from HTML-formatted
 * string resources and, on a button tap, scrolls the tutorial pager to page index 1. The adapter
 * passed to newInstance supplies that pager, and the tap arrives through
 * OnboardingOneClickListener.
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

public class OnboardingFragmentOne extends Fragment {
    private TextView topText;
    private TextView bodyText;
    private LinearLayout button;
    /**
     * Set only by newInstance or setSettings and must be present before the button is tapped,
     * since onButtonClicked reads its pager.
     */
    private TutorialPagerAdapter settings;

    public OnboardingFragmentOne() {
    }

    public static OnboardingFragmentOne newInstance(TutorialPagerAdapter settings) {
        OnboardingFragmentOne fragment = new OnboardingFragmentOne();
        fragment.setSettings(settings);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topText = (TextView) view.findViewById(R.id.onboarding_1_text_top);
        bodyText = (TextView) view.findViewById(R.id.onboarding_1_text);
        button = (LinearLayout) view.findViewById(R.id.onboarding_1_button);

        // Runs after the lookups because both calls use the fields set just above.
        bindTexts();
        setupClickListener();
    }

    private void setupClickListener() {
        // If the layout has no such button, no click handler is attached.
        if (button != null) {
            button.setOnClickListener(OnboardingOneClickListener.create(this));
        }
    }

    /**
     * Package-private so the click listener class in this package can call it.
     */
    void onButtonClicked(View view) {
        // Move on to the second tutorial page
        settings.getPager().setCurrentItem(1, true);
    }

    private void bindTexts() {
        // Html.fromHtml turns the markup in the string resources into styled text; reading them
        // needs an attached activity.
        topText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.STR_ACTIVITY_SPLASH_TUTORIAL_TXT_1_TOP)));
        bodyText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.STR_ACTIVITY_SPLASH_TUTORIAL_TXT_1)));
    }

    public void setSettings(TutorialPagerAdapter settings) {
        this.settings = settings;
    }
}
