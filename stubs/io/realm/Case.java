package io.realm;

/**
 * Stand-in for Realm's Case written for this project.
 */
public enum Case {
    SENSITIVE, INSENSITIVE
}
