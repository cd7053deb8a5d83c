/*
 * Singleton RxJava completion action that logs a debug line under the tag "AdapterGrid". It keeps
 * no state, so one shared instance serves every caller.
 */
package pl.wp.programtv.adapters;

import android.util.Log;

/**
 * Shared stateless completion callback for the advert stream; it only logs.
 */
final class CompletedLogAction implements rx.functions.Action0 {
    private static final CompletedLogAction instance = new CompletedLogAction();

    private CompletedLogAction(){}

    public static rx.functions.Action0 get(){
        return instance;
    }

    @Override
    public void call() {
        Log.d("AdapterGrid", "loadAdvert: completed!");
    }
}
