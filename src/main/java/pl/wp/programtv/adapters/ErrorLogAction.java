/*
 * Singleton RxJava error action that logs under the tag "AdapterGrid". It casts the argument to
 * Throwable, which is what RxJava passes to error callbacks.
 */
package pl.wp.programtv.adapters;

import android.util.Log;

/**
 * Shared stateless error callback for advert loading; it only logs the throwable.
 */
final class ErrorLogAction implements rx.functions.Action1 {
    private static final ErrorLogAction instance = new ErrorLogAction();

    private ErrorLogAction(){}

    public static rx.functions.Action1 get(){
        return instance;
    }

    @Override
    public void call(Object error) {
        Log.e("AdapterGrid", "loadAdvert: error!", (Throwable) error);
    }
}
