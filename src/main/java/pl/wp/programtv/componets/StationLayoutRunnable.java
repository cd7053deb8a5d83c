package pl.wp.programtv.componets;

/**
 * Runnable that calls updateSelection on the stored station strip when it runs.
 */
final class StationLayoutRunnable implements Runnable {
  private final FiftongViewStation stationRunnableOwner;

  private StationLayoutRunnable(FiftongViewStation stationRunnableOwner) {
    this.stationRunnableOwner = stationRunnableOwner;
  }

  public static Runnable create(FiftongViewStation stationRunnableOwner) {
    return new StationLayoutRunnable(stationRunnableOwner);
  }

  @Override
  public void run() {
    stationRunnableOwner.updateSelection();
  }
}
