package io.realm;

/**
 * Stand-in for Realm's RealmModel written for this project: the type of objects kept in a Realm.
 */
public interface RealmModel {
}
