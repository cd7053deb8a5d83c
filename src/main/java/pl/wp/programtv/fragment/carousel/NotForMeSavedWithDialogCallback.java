/*
 * Pairs a not-for-me write with an id and hands that id to the fragment's dialog variant of the
 * saved handler once the write has committed.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that holds an id and, after the transaction commits, passes it to
 * onNotForMeSavedWithDialog.
 */
final class NotForMeSavedWithDialogCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    /**
     * Set once in the constructor; the fragment receives this id, not a value it reads later.
     */
    private final int id;

    private NotForMeSavedWithDialogCallback(final CarouselProgramFragment fragment, final int id) {
        this.fragment = fragment;
        this.id = id;
    }

    public static Realm.Transaction.OnSuccess create(final CarouselProgramFragment fragment, final int id) {
        return new NotForMeSavedWithDialogCallback(fragment, id);
    }

    @Override
    public void onSuccess() {
        // Not called if the transaction fails, so the fragment's handler runs only after a
        // successful commit.
        fragment.onNotForMeSavedWithDialog(id);
    }
}
