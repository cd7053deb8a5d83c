/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout, which is the scroll
 * view's only child, and keeps the bold tab in step with the pager. setViewPager must come first,
 * because notifyDataSetChanged reads the adapter from the stored pager. Selection moves both ways.
 * A tab click sets the pager's current item, and the pager's onPageSelected then bolds that tab.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * Tapping a tab shows its page; the selected tab is shown bold.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

  /**
   * Its children are the tabs in page order, and selectTab relies on a child's index being its
   * page position.
   */
  private final LinearLayout tabsContainer;
  private ViewPager pager;

  public PagerSlidingTabStrip(Context context) {
    this(context, null);
  }

  public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    tabsContainer = new LinearLayout(context);
    tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
    addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
  }

  public void setViewPager(ViewPager pager) {
    this.pager = pager;
    // Keeps the bold tab following swipes as well as taps.
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        selectTab(position);
      }
    });
    notifyDataSetChanged();
  }

  public void notifyDataSetChanged() {
    // Old tabs are cleared first, so a changed page count or new titles replace the row instead of
    // adding to it.
    tabsContainer.removeAllViews();
    PagerAdapter adapter = pager.getAdapter();
    // 16 dp in pixels for the current screen density, e.g. 32 px at density 2.0.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    for (int i = 0; i < adapter.getCount(); i++) {
      TextView tab = new TextView(getContext());
      tab.setText(adapter.getPageTitle(i));
      tab.setGravity(Gravity.CENTER);
      tab.setPadding(padding, 0, padding, 0);
      // Each tab's listener is built with that tab's own index i.
      tab.setOnClickListener(TabClickListener.create(this, i));
      tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    // Bolds the tab of the page already shown, because onPageSelected reports only later changes.
    selectTab(pager.getCurrentItem());
  }

  void onTabClick(int position, View v) {
    // Only moves the pager; the bold tab changes when the pager's onPageSelected reaches
    // selectTab.
    pager.setCurrentItem(position);
  }

  private void selectTab(int position) {
    // Bolds the tab whose index equals position and sets every other tab normal; a position
    // outside the range leaves all tabs normal.
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      ((TextView) tabsContainer.getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
    }
  }
}
