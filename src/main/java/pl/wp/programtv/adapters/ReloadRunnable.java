package pl.wp.programtv.adapters;

/**
 * Runnable whose run calls onDeactivated on the target, despite the class name.
 */
final class ReloadRunnable implements Runnable {
  private final ProviderAdapter target;

  private ReloadRunnable(ProviderAdapter target) {
    this.target = target;
  }

  public static Runnable create(ProviderAdapter target) {
    return new ReloadRunnable(target);
  }

  @Override
  public void run() {
    target.onDeactivated();
  }
}
