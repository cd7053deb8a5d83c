/*
 * Realm transaction that keeps one title and, when Realm executes it, passes that title and the
 * supplied Realm to CarouselProgramFragment.applyNotForMeTitleTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class NotForMeTitleTransaction implements Realm.Transaction {
    private final String title;

    private NotForMeTitleTransaction(final String title) {
        this.title = title;
    }

    public static Realm.Transaction create(final String title) {
        return new NotForMeTitleTransaction(title);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyNotForMeTitleTransaction(title, realm);
    }
}
