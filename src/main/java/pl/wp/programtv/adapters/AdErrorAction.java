/*
 * A single shared error callback for the advert stream that logs the emitted value, cast to
 * Throwable, as an error.
 */
package pl.wp.programtv.adapters;

import android.util.Log;

import rx.functions.Action1;

final class AdErrorAction implements Action1 {
    private static final AdErrorAction INSTANCE = new AdErrorAction();
    private AdErrorAction() {}
    
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        Log.e("AdapterGrid", "loadAdvert: error!", (Throwable) o);
    }
}
