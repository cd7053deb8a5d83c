package pl.wp.programtv.componets;

/**
 * Runnable that calls applyHomeLayout on the stored owner when it runs.
 */
final class HomeLayoutRunnable implements Runnable {
  private final FiftongViewHome$6 homeRunnableOwner;

  private HomeLayoutRunnable(FiftongViewHome$6 homeRunnableOwner) {
    this.homeRunnableOwner = homeRunnableOwner;
  }

  public static Runnable create(FiftongViewHome$6 homeRunnableOwner) {
    return new HomeLayoutRunnable(homeRunnableOwner);
  }

  @Override
  public void run() {
    homeRunnableOwner.applyHomeLayout();
  }
}
