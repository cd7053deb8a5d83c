package io.realm.exceptions;

/**
 * Stand-in for Realm's RealmMigrationNeededException written for this project: a file needs a
 * migration that its configuration does not give.
 */
public class RealmMigrationNeededException extends RuntimeException {

    /**
     * Only a message here; Realm's also takes the file path.
     */
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
