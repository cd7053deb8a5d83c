/*
 * Forwards Realm change notifications to the adapter, casting the changed element to RealmResults.
 * It is registered on the adapter's station results, so the element passed on is those results.
 */
package pl.wp.programtv.adapters;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

final class SoftgateChangeListener implements RealmChangeListener {

    private final SoftgateAdapter adapter;

    private SoftgateChangeListener(SoftgateAdapter adapter) {
        this.adapter = adapter;
    }

    public static RealmChangeListener create(SoftgateAdapter adapter) {
        return new SoftgateChangeListener(adapter);
    }

    @Override
    public void onChange(Object element) {
        adapter.onStationsChanged((RealmResults) element);
    }
}
