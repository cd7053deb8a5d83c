package pl.wp.programtv.componets;

/**
 * Runnable that calls applyStationLayout on the stored owner when it runs.
 */
final class StationLayoutRunnable implements Runnable {
  private final FiftongViewStation$6 stationRunnableOwner;

  private StationLayoutRunnable(FiftongViewStation$6 stationRunnableOwner) {
    this.stationRunnableOwner = stationRunnableOwner;
  }

  public static Runnable create(FiftongViewStation$6 stationRunnableOwner) {
    return new StationLayoutRunnable(stationRunnableOwner);
  }

  @Override
  public void run() {
    stationRunnableOwner.applyStationLayout();
  }
}
