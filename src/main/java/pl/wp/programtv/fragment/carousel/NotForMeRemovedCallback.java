/*
 * Ties a not-for-me removal to its program id and reports that id to the fragment once the Realm
 * transaction has committed.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that, after the transaction commits, passes its stored programId to
 * onNotForMeRemoved.
 */
final class NotForMeRemovedCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    private final int programId;

    /**
     * Private constructor; callers get an instance typed as OnSuccess through create.
     */
    private NotForMeRemovedCallback(final CarouselProgramFragment fragment,
                                     final int programId) {
        this.fragment = fragment;
        this.programId = programId;
    }

    public static Realm.Transaction.OnSuccess create(
            final CarouselProgramFragment fragment, final int programId) {
        return new NotForMeRemovedCallback(fragment, programId);
    }

    @Override
    public void onSuccess() {
        // Called only after a successful commit; a failed removal never reaches onNotForMeRemoved.
        fragment.onNotForMeRemoved(programId);
    }
}
