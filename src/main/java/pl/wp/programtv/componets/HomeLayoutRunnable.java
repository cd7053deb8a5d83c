/*
 * Runnable form of a call that makes the given home view apply its home layout; the view is fixed
 * at creation and each run repeats the call.
 */
package pl.wp.programtv.componets;

final class HomeLayoutRunnable implements Runnable {
  private final FiftongViewHome homeRunnableOwner;

  private HomeLayoutRunnable(FiftongViewHome homeRunnableOwner) {
    this.homeRunnableOwner = homeRunnableOwner;
  }

  public static Runnable create(FiftongViewHome homeRunnableOwner) {
    return new HomeLayoutRunnable(homeRunnableOwner);
  }

  @Override
  public void run() {
    homeRunnableOwner.applyHomeLayout();
  }
}
