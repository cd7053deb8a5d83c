package io.realm;

/**
 * Stand-in for Realm's RealmChangeListener written for this project.
 */
public interface RealmChangeListener<T> {

    void onChange(T element);

}
