/*
 * Forwards each item that the advert request in HomeGridAdapter emits to its onAdLoaded, casting
 * it to OnAdBundle first, so any other type throws ClassCastException.
 */
package pl.wp.programtv.adapters;

import pl.melnolia.saggitarius.utils.OnAdBundle;
import rx.functions.Action1;

final class AdvertLoadAction implements Action1 {
    private final HomeGridAdapter adapter;

    private AdvertLoadAction(HomeGridAdapter a) {
        adapter = a;
    }

    public static Action1 create(HomeGridAdapter a){
        return new AdvertLoadAction(a);
    }

    @Override
    public void call(Object bundle) {
        adapter.onAdLoaded((OnAdBundle) bundle);
    }
}
