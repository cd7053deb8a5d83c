/*
 * A single shared completion callback for the advert stream that only writes a debug log line when
 * the stream finishes.
 */
package pl.wp.programtv.adapters;

import android.util.Log;

import rx.functions.Action0;

final class AdCompletedAction implements Action0 {
    private static final AdCompletedAction INSTANCE = new AdCompletedAction();
    private AdCompletedAction() {}
    
    public static Action0 create() {
        return INSTANCE;
    }

    @Override
    public void call() {
        Log.d("AdapterGrid", "loadAdvert: completed!");
    }
}
