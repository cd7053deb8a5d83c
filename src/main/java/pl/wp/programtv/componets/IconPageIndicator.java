/*
 * Extends IconPageIndicatorArrows so that binding a pager also refreshes the icons at once. It
 * also lets classes in the package scroll the indicator to a view.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator with an icon per page, shown as soon as it is bound to its ViewPager.
 */
public class IconPageIndicator extends IconPageIndicatorArrows {

  public IconPageIndicator(Context context) {
    this(context, null);
  }

  public IconPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setViewPager(ViewPager view) {
    super.setViewPager(view);
    // Runs after super.setViewPager, so the new pager is already bound when refresh runs.
    refresh();
  }

  /**
   * Package-private entry point to the inherited centerOnView.
   */
  void scrollToView(View view) {
    centerOnView(view);
  }
}
