/*
 * Realm transaction that keeps a title and an id and, when Realm executes it, passes both with the
 * supplied Realm to CarouselProgramFragment.applyTitleIdTransaction.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

final class TitleIdTransaction implements Realm.Transaction {
    private final String title;
    private final int id;

    private TitleIdTransaction(final String title, final int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * The constructor is private, so other classes create instances only here, and title and id
     * stay fixed once set.
     */
    public static Realm.Transaction create(final String title, final int id) {
        return new TitleIdTransaction(title, id);
    }

    @Override
    public void execute(final Realm realm) {
        CarouselProgramFragment.applyTitleIdTransaction(title, id, realm);
    }
}
