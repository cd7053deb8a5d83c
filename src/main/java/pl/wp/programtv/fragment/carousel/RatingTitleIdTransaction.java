/*
 * Realm transaction that keeps a title and an id and, when Realm executes it, passes both with the
 * supplied Realm to CarouselProgramFragment.applyRatingTitleIdTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class RatingTitleIdTransaction implements Realm.Transaction {
    private final String title;
    private final int id;

    private RatingTitleIdTransaction(final String title, final int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * The constructor is private, so other classes create instances only here, and title and id
     * stay fixed after creation.
     */
    public static Realm.Transaction create(final String title, final int id) {
        return new RatingTitleIdTransaction(title, id);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyRatingTitleIdTransaction(title, id, realm);
    }
}
