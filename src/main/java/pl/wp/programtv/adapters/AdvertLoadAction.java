package pl.wp.programtv.adapters;

import pl.melnolia.saggitarius.utils.OnAdBundle;

/**
 * Rx callback that passes each loaded ad bundle to the adapter; the cast fails for other payload
 * types.
 */
final class AdvertLoadAction implements rx.b.b_2 {
    private final HomeGridAdapter adapter;

    private AdvertLoadAction(HomeGridAdapter a) {
        adapter = a;
    }

    public static rx.b.b_2 create(HomeGridAdapter a){
        return new AdvertLoadAction(a);
    }

    @Override
    public void call(Object bundle) {
        adapter.onAdLoaded((OnAdBundle) bundle);
    }
}
