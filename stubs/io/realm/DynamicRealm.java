package io.realm;

/**
 * Stand-in for Realm's DynamicRealm written for this project: the Realm as a migration sees it.
 */
public class DynamicRealm {

    private final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }

    public RealmSchema getSchema() {
        return realm.schema;
    }
}
