/*
 * Supplies the onboarding pager's pages. Positions 0, 1 and 2 get the three onboarding fragments
 * and each sends a matching screen name through AnalyticsHelper; any other position gets a fresh
 * first fragment with no analytics. Every page shares one indicator icon, the page count comes
 * from the constructor, and each fragment receives this adapter, through which it can reach the
 * pager.
 */
package pl.wp.programtv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.componets.IconPagerProvider;
import pl.wp.programtv.fragment.onboarding.OnboardingFragmentOne;
import pl.wp.programtv.fragment.onboarding.OnboardingFragmentThree;
import pl.wp.programtv.fragment.onboarding.OnboardingFragmentTwo;
import pl.wp.programtv.old.R;

public class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements IconPagerProvider {

    /**
     * Number of pages reported to the pager; positions from 3 upward repeat the first fragment.
     */
    private int count;
    private ViewPager pager;

    public TutorialPagerAdapter(FragmentManager fm, int _count, ViewPager _pager) {
        super(fm);

        count = _count;
        pager = _pager;
    }

    @Override
    public int getIconResId(int position) {
        return R.drawable.tutorial_radiobutton;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        switch (position) {
            case 0:
                // Analytics is sent when getItem builds the fragment, not each time the page is
                // shown, since FragmentPagerAdapter calls getItem only when it holds no fragment
                // for that position. Only this first screen passes true.
                AnalyticsHelper.analSendScreenName(7, "start_kreator_witaj", true);
                fragment = OnboardingFragmentOne.newInstance(this);
                break;
            case 1:
                AnalyticsHelper.analSendScreenName(7, "start_kreator_wybierz_kanaly", false);
                fragment = OnboardingFragmentTwo.newInstance(this);
                break;
            case 2:
                AnalyticsHelper.analSendScreenName(7, "start_kreator_powiadomienia", false);
                fragment = OnboardingFragmentThree.newInstance(this);
                break;
            default:
                fragment = OnboardingFragmentOne.newInstance(this);
                break;
        }

        return fragment;
    }

    public ViewPager getPager() {
        return pager;
    }
}
