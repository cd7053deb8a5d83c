package pl.wp.programtv.adapters;

import io.realm.RealmResults;
import io.realm.RealmChangeListener;

/**
 * Forwards each change notification to the adapter, casting the payload to RealmResults; any
 * other payload type throws ClassCastException.
 */
final class ResultsChangeListener implements RealmChangeListener {
  private final ProviderAdapter target;

  private ResultsChangeListener(ProviderAdapter target) {
    this.target = target;
  }

  public static RealmChangeListener create(ProviderAdapter target) {
    return new ResultsChangeListener(target);
  }

  @Override
  public void onChange(Object results) {
    target.onProvidersChanged((RealmResults) results);
  }
}
