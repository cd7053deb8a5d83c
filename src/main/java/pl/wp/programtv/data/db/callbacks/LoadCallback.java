/*
 * Reports the end of a load: onSuccess, or onError with its cause.
 */
package pl.wp.programtv.data.db.callbacks;

public interface LoadCallback {

    void onSuccess();

    void onError(Throwable throwable);

}
