/*
 * Carries the id of the program marked not for me and, after the async Realm write commits, passes
 * it to the fragment's handler.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.Realm;

/**
 * Success callback that, after the transaction commits, passes its stored programId to
 * onNotForMeSaved.
 */
final class NotForMeSavedCallback implements Realm.Transaction.OnSuccess {
    private final CarouselProgramFragment fragment;
    /**
     * Fixed when the write starts, so the fragment is told about that program even if it has moved
     * on to another one.
     */
    private final int programId;

    private NotForMeSavedCallback(final CarouselProgramFragment fragment, final int programId) {
        this.fragment = fragment;
        this.programId = programId;
    }

    public static Realm.Transaction.OnSuccess create(final CarouselProgramFragment fragment,
                                                     final int programId) {
        return new NotForMeSavedCallback(fragment, programId);
    }

    @Override
    public void onSuccess() {
        // Realm calls this on the thread that started the transaction, and only when the commit
        // succeeded.
        fragment.onNotForMeSaved(programId);
    }
}
