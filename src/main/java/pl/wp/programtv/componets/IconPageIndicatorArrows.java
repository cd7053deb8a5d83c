/*
 * Shows a ViewPager's page icons in groups of five. Arrow views appear when earlier or later
 * groups exist. It registers itself as the pager's change listener and rebuilds the whole icon row
 * on every selection. It then highlights the selected icon and smoothly scrolls to center it, and
 * forwards every pager callback to an optional outside listener. Call setViewPager before refresh
 * or setCurrentItem, and give the pager an adapter that implements IconPagerProvider.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.wp.programtv.old.R;

/**
 * Page indicator showing the icons of up to five pages at a time,
 * with arrows when there are further pages to the left or right.
 */
public class IconPageIndicatorArrows extends HorizontalScrollView implements PageChangeCallback {


  /**
   * Rebuilds the icons for the previously attached ViewPager.
   */
  public void refresh() {
    // Requires setViewPager first; setCurrentItem rebuilds the row again and applies the
    // highlight.
    selectedIndex = viewPager.getCurrentItem();
    rebuildIcons();
    setCurrentItem(selectedIndex);
  }


  public IconPageIndicatorArrows(Context context) {
    this(context, null);
  }

  private final IconContainer iconLayout;
  private ViewPager viewPager;
  private ViewPager.OnPageChangeListener pageListener;
  private int selectedIndex;

  private Runnable scrollRunnable;

  public IconPageIndicatorArrows(Context context, AttributeSet attrs) {
    super(context, attrs);

    setHorizontalScrollBarEnabled(false);

    iconLayout = new IconContainer(context, R.attr.vpiIconPageIndicatorStyle);
    addView(iconLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A scroll still pending is cancelled on detach and posted again here, so the centering still
    // happens.
    if (scrollRunnable != null) {
      post(scrollRunnable);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (scrollRunnable != null) {
      removeCallbacks(scrollRunnable);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (pageListener != null) {
      pageListener.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (pageListener != null) {
      pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    setCurrentItem(position);
    if (pageListener != null) {
      pageListener.onPageSelected(position);
    }
  }

  public void setViewPager(ViewPager view) {
    if (viewPager == view) {
      return;
    }
    if (viewPager != null) {
      //noinspection deprecation
      viewPager.setOnPageChangeListener(null);
    }
    // The check comes before the new pager is stored; setViewPager builds no icons itself, so
    // refresh or setCurrentItem must follow.
    if (view.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }

    viewPager = view;
    viewPager.setOnPageChangeListener(this);
  }



  private boolean hasLeftArrow;
  private boolean hasRightArrow;
  private void rebuildIcons() {
    iconLayout.removeAllViews();

    IconPagerProvider adapter = (IconPagerProvider)viewPager.getAdapter();
    hasLeftArrow = false;
    hasRightArrow = false;

    final int currentPage = viewPager.getCurrentItem();
    final int pagesCount = viewPager.getAdapter().getCount();

    // Pages form groups of five: page 7 of 12 falls in group 1 of ceil(12/5) = 3 groups.
    final int currentPageGroup = (int)java.lang.Math.floor(currentPage/5.0);
    final int pagesGroupCount = (int)java.lang.Math.ceil(pagesCount/5.0);


    // Every group holds five pages except possibly the last, which holds the remainder; with 12
    // pages, group 2 holds 12 - 2*5 = 2, and zero pages give no icons.
    final int pagesCountOnCurrentGroup = pagesGroupCount == 0 ? 0 :
        currentPageGroup == pagesGroupCount-1 ?
            pagesCount-(pagesGroupCount-1)*5 : 5;

    // Overwrites the value setCurrentItem stored just before, leaving the index within the group;
    // for example, page 7 gives 2.
    selectedIndex = currentPage - currentPageGroup*5;


    final LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
        getContext().getResources().getDimensionPixelSize(R.dimen.dim_pager_indicator_icon_width),
        getContext().getResources().getDimensionPixelSize(R.dimen.dim_pager_indicator_icon_height));



    // Any group after the first gets a left arrow as its first child, so page icons then start at
    // child index 1.
    if (currentPageGroup > 0) {
      final ImageView view = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
      view.setLayoutParams(arrowLayoutParams);
      view.setPadding(0,0,6,0);
      view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_left));
      iconLayout.addView(view);
      hasLeftArrow = true;
    }

    for (int i = 0; i < pagesCountOnCurrentGroup; i++)  {
      final ImageView view = new ImageView(getContext(),null, R.attr.vpiIconPageIndicatorStyle);
      view.setPadding(0,0,6,0);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      view.setLayoutParams(layoutParams);
      // Icon ids are taken from the positions of the pages in the current group.
      view.setImageResource(adapter.getIconResId(currentPageGroup*5 + i));
      iconLayout.addView(view);
    }

    if (pagesGroupCount-1 > currentPageGroup) {
      final ImageView view = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
      view.setLayoutParams(arrowLayoutParams);
      view.setPadding(0, 0, 6, 0);
      view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_right));
      iconLayout.addView(view);
      hasRightArrow = true;

    }


  }

  /**
   * Selects the icon of the given page.
   *
   * @param position Index of the page to select.
   */
  public void setCurrentItem(int position) {
    Log.d("IconPageIndicator","setCurrentItem: "+position);
    if (viewPager == null) {
      throw new IllegalStateException("ViewPager has not been bound.");
    }
    selectedIndex = position;

    rebuildIcons();

    // Reduces the page to its slot within the group, so 7 becomes 2; the group itself comes from
    // the pager's current item in rebuildIcons, not from this argument.
    position = position % 5;
    final int tabCount = iconLayout.getChildCount();


    // Subtracts one child for each arrow present, leaving only page icons; for example, 7 children
    // with both arrows leave 5.
    final int itemCount = (!hasLeftArrow ? (!hasRightArrow ? (tabCount):(tabCount-1)):(!hasRightArrow ? (tabCount-1):(tabCount-2)));
    for (int i=0; i < itemCount; i++) {
      View child = iconLayout.getChildAt(hasLeftArrow ? i+1 : i);
      boolean isSelected = (i == position);
      child.setSelected(isSelected);
      if (isSelected) {
        // Converts the slot back to a child index, so slot 2 with a left arrow is child 3.
        scrollToIcon(hasLeftArrow ? position+1 : position);
      }
    }
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    pageListener = listener;
  }

  private void scrollToIcon(int index) {
    View iconView = iconLayout.getChildAt(index);

    // Terminate a previous call
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

    // new scroller
    scrollRunnable = () -> centerOnView(iconView);
    // Kept in scrollRunnable so that detaching can cancel it and attaching can post it again.
    post(scrollRunnable);

  }
  void centerOnView(View iconView) {
    // Puts the icon's midpoint at the view's midpoint: an icon at left 300 and 100 wide in a
    // 400-wide view gives 300 - (400 - 100)/2 = 150.
    smoothScrollTo(
        iconView.getLeft() -(getWidth() - iconView.getWidth())/2,
        0);
    // Clearing it marks the scroll as done, so attaching does not repeat it.
    scrollRunnable = null;
  }



}
