package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that, after the transaction commits, passes its stored rating to
 * onFavouriteSaved.
 */
final class RatingDismissCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    private final int rating;

    private RatingDismissCallback(final CarouselProgramFragment fragment, final int rating) {
        this.fragment = fragment;
        this.rating = rating;
    }

    public static Realm.Transaction.OnSuccess create(final CarouselProgramFragment fragment,
                                                     final int rating) {
        return new RatingDismissCallback(fragment, rating);
    }

    @Override
    public void onSuccess() {
        fragment.onFavouriteSaved(rating);
    }
}
