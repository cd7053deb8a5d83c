/*
 * Realm transaction that keeps one rating and, when Realm executes it, passes it with the supplied
 * Realm to CarouselProgramFragment.applyReminderRatingTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class ReminderRatingTransaction implements Realm.Transaction {
    private final int rating;

    private ReminderRatingTransaction(final int rating) {
        this.rating = rating;
    }

    public static Realm.Transaction create(final int rating) {
        return new ReminderRatingTransaction(rating);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyReminderRatingTransaction(rating, realm);
    }
}
