package pl.wp.programtv.adapters;

import android.util.Log;

/**
 * Shared stateless completion callback for the advert stream; it only logs.
 */
final class CompletedLogAction2 implements rx.b.a_2 {
    private static final CompletedLogAction2 instance = new CompletedLogAction2();

    private CompletedLogAction2(){}

    public static rx.b.a_2 get(){
        return instance;
    }

    @Override
    public void a() {
        Log.d("AdapterGrid", "loadAdvert: completed!");
    }
}
