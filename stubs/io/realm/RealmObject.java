package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmObject written for this project: the base of the model classes. A
 * stored object knows its Realm; a deleted object, or the object findFirstAsync returns when
 * nothing matches, is not valid. Listeners of stored objects are called after each commit.
 */
public abstract class RealmObject implements RealmModel {

    transient Realm realm;
    transient boolean valid = true;
    private transient List<RealmChangeListener> listeners;

    public boolean isValid() {
        return valid;
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    /**
     * Always true in this stub, unlike Realm, where an object from findFirstAsync reports false
     * until its query has run.
     */
    public boolean isLoaded() {
        return true;
    }

    public void deleteFromRealm() {
        List<RealmObject> objects = new ArrayList<>();
        objects.add(this);
        realm.delete(objects);
    }

    /**
     * The listener is called after each commit of the object's Realm.
     */
    public <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        if (realm != null && valid) {
            realm.watch(this);
        }
    }

    public void removeChangeListeners() {
        listeners = null;
        if (realm != null) {
            realm.unwatch(this);
        }
    }

    /**
     * An object no longer valid is told once and then no more.
     */
    void notifyListeners() {
        if (listeners != null) {
            for (RealmChangeListener listener : new ArrayList<>(listeners)) {
                listener.onChange(this);
            }
        }
        if (!valid && realm != null) {
            realm.unwatch(this);
        }
    }
}
