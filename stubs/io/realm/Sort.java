package io.realm;

/**
 * Stand-in for Realm's Sort written for this project.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
