/*
 * Runnable form of a call that centres the arrows indicator on one view; both are fixed at
 * creation through the factory, so each run repeats the same centring.
 */
package pl.wp.programtv.componets;

import android.view.View;

final class ArrowsIndicatorScrollRunnable implements Runnable {
  private final IconPageIndicatorArrows arrows;
  private final View view;

  private ArrowsIndicatorScrollRunnable(IconPageIndicatorArrows arrows, View view) {
    this.arrows = arrows;
    this.view = view;
  }

  public static Runnable create(IconPageIndicatorArrows arrows, View view) {
    return new ArrowsIndicatorScrollRunnable(arrows, view);
  }

  @Override
  public void run() {
    arrows.centerOnView(view);
  }
}
