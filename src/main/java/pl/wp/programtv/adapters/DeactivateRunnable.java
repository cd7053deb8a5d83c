/*
 * Adapts ProviderAdapter's onDeactivated callback to Runnable, and a static factory replaces the
 * private constructor.
 */
package pl.wp.programtv.adapters;

/**
 * Runnable whose run calls onDeactivated on the target.
 */
final class DeactivateRunnable implements Runnable {
  private final ProviderAdapter target;

  private DeactivateRunnable(ProviderAdapter target) {
    this.target = target;
  }

  public static Runnable create(ProviderAdapter target) {
    return new DeactivateRunnable(target);
  }

  @Override
  public void run() {
    target.onDeactivated();
  }
}
