/*
 * Realm transaction that keeps one rating and, when Realm executes it, passes it with the supplied
 * Realm to CarouselProgramFragment.applyRatingTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class RatingTransaction implements Realm.Transaction {
    private final int rating;

    private RatingTransaction(final int rating) {
        this.rating = rating;
    }

    public static Realm.Transaction create(final int rating) {
        return new RatingTransaction(rating);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyRatingTransaction(rating, realm);
    }
}
