/*
 * Click listener that forwards a tab click to the strip's onTabClick, passing the position given
 * at creation and the clicked view.
 */
package pl.wp.programtv.componets;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
  private final PagerSlidingTabStrip strip;
  private final int position;

  private TabClickListener(PagerSlidingTabStrip strip, int position) {
    this.strip = strip;
    this.position = position;
  }

  public static View.OnClickListener create(PagerSlidingTabStrip strip, int position) {
    return new TabClickListener(strip, position);
  }

  @Override
  public void onClick(View v) {
    strip.onTabClick(position, v);
  }
}
