package io.realm;

/**
 * Stand-in for Realm's RealmAsyncTask written for this project.
 */
public interface RealmAsyncTask {

    void cancel();

    boolean isCancelled();

}
