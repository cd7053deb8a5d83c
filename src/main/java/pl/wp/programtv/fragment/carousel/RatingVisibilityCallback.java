package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that, after the transaction commits, passes its stored visibility value to
 * onNotForMeRemoved.
 */
final class RatingVisibilityCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    private final int visibility;

    private RatingVisibilityCallback(final CarouselProgramFragment fragment,
                                     final int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    public static Realm.Transaction.OnSuccess create(
            final CarouselProgramFragment fragment, final int visibility) {
        return new RatingVisibilityCallback(fragment, visibility);
    }

    @Override
    public void onSuccess() {
        fragment.onNotForMeRemoved(visibility);
    }
}
