package pl.wp.programtv.adapters;

import android.util.Log;

/**
 * Shared stateless completion callback for the advert stream; it only logs.
 */
final class CompletedLogAction2 implements rx.functions.Action0 {
    private static final CompletedLogAction2 instance = new CompletedLogAction2();

    private CompletedLogAction2(){}

    public static rx.functions.Action0 get(){
        return instance;
    }

    @Override
    public void call() {
        Log.d("AdapterGrid", "loadAdvert: completed!");
    }
}
