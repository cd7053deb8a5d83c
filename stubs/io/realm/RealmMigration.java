package io.realm;

/**
 * Stand-in for Realm's RealmMigration written for this project: run when a Realm file is opened
 * with a higher schema version than it was kept at.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);

}
