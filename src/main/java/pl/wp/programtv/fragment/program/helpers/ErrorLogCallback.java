/*
 * Shared, stateless Realm error callback used when deleting a series reminder fails; it only
 * writes the exception to the error log under a fixed tag, so one instance serves every caller.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.util.Log;

import io.realm.Realm;

final class ErrorLogCallback implements Realm.Transaction.OnError {
    private static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    private ErrorLogCallback() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable t) {
        Log.e(
                "ProgramFirstPartSectionSerialCell",
                "removeSeriesReminder: can't remove series reminder",
                t);
    }
}
