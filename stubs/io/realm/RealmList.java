package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList written for this project: a plain list of linked objects.
 */
public class RealmList<E> extends ArrayList<E> {
}
