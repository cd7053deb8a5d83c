package pl.wp.programtv.adapters;

import io.realm.ae;
import io.realm.v;

/**
 * Forwards each change notification to the adapter, casting the payload to ae; any other payload
 * type throws ClassCastException.
 */
final class ResultsChangeListener implements v {
  private final ProviderAdapter target;

  private ResultsChangeListener(ProviderAdapter target) {
    this.target = target;
  }

  public static v create(ProviderAdapter target) {
    return new ResultsChangeListener(target);
  }

  @Override
  public void a(Object results) {
    target.onProvidersChanged((ae) results);
  }
}
