/*
 * Runnable form of a call that scrolls the icon indicator to one view; indicator and view are
 * fixed at creation, so each run scrolls to the same view.
 */
package pl.wp.programtv.componets;

import android.view.View;

final class IndicatorScrollRunnable implements Runnable {
  private final IconPageIndicator indicator;
  private final View view;

  private IndicatorScrollRunnable(IconPageIndicator indicator, View view) {
    this.indicator = indicator;
    this.view = view;
  }

  public static Runnable create(IconPageIndicator indicator, View view) {
    return new IndicatorScrollRunnable(indicator, view);
  }

  @Override
  public void run() {
    indicator.scrollToView(view);
  }
}
