/*
 * Forwards each advert bundle emitted by the advert stream to the grid adapter's onAdLoaded,
 * casting the untyped value to OnAdBundle.
 */
package pl.wp.programtv.adapters;

import pl.melnolia.saggitarius.utils.OnAdBundle;
import rx.functions.Action1;

final class AdBundleAction implements Action1 {
    private final StationGridAdapter adapter;
    
    private AdBundleAction(StationGridAdapter adapter) {
        this.adapter = adapter;
    }
    
    public static Action1 create(StationGridAdapter adapter) {
        return new AdBundleAction(adapter);
    }

    @Override
    public void call(Object bundle) {
        adapter.onAdLoaded((OnAdBundle) bundle);
    }
}
