/*
 * Remembers which program a favourite-plus-reminder write was for and, once that write has
 * committed, reports the id to the fragment's matching handler.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that, after the transaction commits, passes its stored programId to
 * onFavouriteSavedWithReminder.
 */
final class FavouriteSavedWithReminderCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    private final int programId;

    /**
     * Both values are fixed here; the id is the one passed to create, not whatever program the
     * fragment shows when the commit lands.
     */
    private FavouriteSavedWithReminderCallback(final CarouselProgramFragment fragment, final int programId) {
        this.fragment = fragment;
        this.programId = programId;
    }

    public static Realm.Transaction.OnSuccess create(final CarouselProgramFragment fragment,
                                                     final int programId) {
        return new FavouriteSavedWithReminderCallback(fragment, programId);
    }

    @Override
    public void onSuccess() {
        // Runs only on success, on the thread that started the async transaction.
        fragment.onFavouriteSavedWithReminder(programId);
    }
}
