package pl.wp.programtv.adapters;

/**
 * Runnable whose run calls onActivated on the target, despite the class name.
 */
final class ClearRunnable implements Runnable {
  private final ProviderAdapter target;

  private ClearRunnable(ProviderAdapter target) {
    this.target = target;
  }

  public static Runnable create(ProviderAdapter target) {
    return new ClearRunnable(target);
  }

  @Override
  public void run() {
    target.onActivated();
  }
}
