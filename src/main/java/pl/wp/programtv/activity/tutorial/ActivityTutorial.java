/*
 * Tutorial screen built on ActivityBase. bindViews attaches a three-page TutorialPagerAdapter to
 * the view pager and hooks the optional page indicator to it. initListeners keeps up to three
 * pages offscreen. The toolbar setup is intentionally empty.
 */
package pl.wp.programtv.activity.tutorial;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.componets.IconPageIndicator;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.TutorialPagerAdapter;

public class ActivityTutorial extends ActivityBase {

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void initListeners() {
        // This dereferences viewPager, so bindViews must run before initListeners. A limit of 3
        // keeps every one of the three pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void bindViews() {
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager(), 3, viewPager);
        viewPager.setAdapter(adapter);
        IconPageIndicator mIndicator = (IconPageIndicator) findViewById(R.id.titles);
        // The indicator is optional in the layout; without it the pager still works but has no
        // page markers.
        if (mIndicator != null) {
            mIndicator.setViewPager(viewPager);
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {

    }

}
