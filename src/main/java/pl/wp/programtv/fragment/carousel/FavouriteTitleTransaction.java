/*
 * Realm transaction that keeps one title and, when Realm executes it, passes that title and the
 * supplied Realm to CarouselProgramFragment.applyFavouriteTitleTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class FavouriteTitleTransaction implements Realm.Transaction {
    private final String title;

    private FavouriteTitleTransaction(final String title) {
        this.title = title;
    }

    public static Realm.Transaction create(final String title) {
        return new FavouriteTitleTransaction(title);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyFavouriteTitleTransaction(title, realm);
    }
}
