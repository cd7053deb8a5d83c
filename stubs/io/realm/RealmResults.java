package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Stand-in for Realm's RealmResults written for this project: a live list of a query's matches,
 * found again whenever the Realm has changed since (and on every read inside a write transaction).
 * Iterating goes over a copy, so objects can be deleted while iterating.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final Comparator<Object> order;
    private boolean loaded;
    private List<E> rows;
    private int version = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query, Comparator<Object> order, boolean loaded) {
        this.query = query;
        this.order = order;
        this.loaded = loaded;
    }

    /**
     * Marks the results loaded on the main looper and calls their listeners then.
     */
    RealmResults<E> load() {
        Realm.post(() -> {
            loaded = true;
            notifyListeners();
        });
        return this;
    }

    /**
     * Rows are found on read whether or not the results are loaded. Async results from Realm stay
     * empty until loading finishes, but here get and size return matches before load runs.
     */
    private synchronized List<E> rows() {
        if (rows == null || version != query.realm.version || query.realm.isInTransaction()) {
            version = query.realm.version;
            List<E> found = query.find();
            if (order != null) {
                Collections.sort(found, order);
            }
            rows = found;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        return get(0);
    }

    /**
     * Always true here, unlike Realm, where results become invalid once their Realm is closed.
     */
    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.realm, query.type, this);
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return new RealmResults<>(query, RealmQuery.order(fieldName1, sortOrder1)
                .thenComparing(RealmQuery.order(fieldName2, sortOrder2)), true);
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        query.realm.delete((List<RealmObject>) all);
        return !all.isEmpty();
    }

    public boolean deleteLastFromRealm() {
        if (isEmpty()) {
            return false;
        }
        ((RealmObject) get(size() - 1)).deleteFromRealm();
        return true;
    }

    /**
     * The listener is called after each commit of the Realm and, for async results, once loaded.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        query.realm.watch(this);
    }

    public void removeChangeListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        query.realm.unwatch(this);
    }

    void notifyListeners() {
        List<RealmChangeListener<RealmResults<E>>> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (RealmChangeListener<RealmResults<E>> listener : current) {
            listener.onChange(this);
        }
    }

    /**
     * Emits the results at once and after each commit until unsubscribed.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.create(subscriber -> {
            RealmChangeListener<RealmResults<E>> listener = subscriber::onNext;
            addChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }));
            subscriber.onNext(this);
        });
    }
}
