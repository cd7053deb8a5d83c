/*
 * Posted by ProviderAdapter to the RecyclerView, so onActivated runs on a later pass of the UI
 * thread rather than during attachment.
 */
package pl.wp.programtv.adapters;

/**
 * Runnable whose run calls onActivated on the target.
 */
final class ActivateRunnable implements Runnable {
  private final ProviderAdapter target;

  private ActivateRunnable(ProviderAdapter target) {
    this.target = target;
  }

  public static Runnable create(ProviderAdapter target) {
    return new ActivateRunnable(target);
  }

  @Override
  public void run() {
    target.onActivated();
  }
}
