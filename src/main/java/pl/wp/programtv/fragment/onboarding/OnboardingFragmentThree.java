/*
 * Shows the last tutorial page and finishes the tutorial on a button tap. The tap stores
 * seenTutorial as true in the private "default" preferences. It then opens the station setup
 * screen if chosenStationsProviders is not yet true, or the home screen otherwise. The tap arrives
 * through OnboardingThreeClickListener.
 */
package pl.wp.programtv.fragment.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wp.programtv.adapters.TutorialPagerAdapter;
import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.activity.softgate.ActivitySoftgate;
import pl.wp.programtv.old.R;

public class OnboardingFragmentThree extends Fragment {

    private TextView bodyText;
    private LinearLayout button;

    public OnboardingFragmentThree() {
    }

    public static OnboardingFragmentThree newInstance(TutorialPagerAdapter settings) {
        return new OnboardingFragmentThree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bodyText = (TextView) view.findViewById(R.id.onboarding_3_text);
        button = (LinearLayout) view.findViewById(R.id.onboarding_3_button);

        bindText();
        bindClickListener();
    }

    private void bindText() {
        // Needs an attached activity to read the resource, and Html.fromHtml applies the string's
        // markup.
        bodyText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.STR_ACTIVITY_SPLASH_TUTORIAL_TXT_3)));
    }

    private void bindClickListener() {
        if (button != null) {
            button.setOnClickListener(OnboardingThreeClickListener.create(this));
        }
    }

    /**
     * Package-private so the click listener class in this package can call it.
     */
    void onButtonClicked(View view) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("default", Context.MODE_PRIVATE);
        // The flag is written before either activity starts; apply() saves it in the background
        // without blocking the tap.
        markTutorialSeen(sharedPref);
        if (needsStationSetup(sharedPref)) {
            Intent intent = new Intent(getActivity(), ActivitySoftgate.class);
            getActivity().startActivity(intent);
        }
        else {
            getActivity().startActivity(new Intent(getActivity(), ActivityHome.class));
        }
    }

    private void markTutorialSeen(SharedPreferences sharedPref) {
        sharedPref.edit().putBoolean("seenTutorial", true).apply();
    }

    private boolean needsStationSetup(SharedPreferences sharedPref) {
        // A missing key counts as false, so until the flag is stored the tap always leads to
        // station setup.
        boolean stationsChosen = sharedPref.getBoolean("chosenStationsProviders", false);
        return stationsChosen == false;
    }
}
