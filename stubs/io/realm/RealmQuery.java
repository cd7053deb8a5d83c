package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Realm's RealmQuery written for this project: conditions on field values read by
 * name (link paths such as "program.id" included), all of which must hold.
 */
public class RealmQuery<E extends RealmModel> {

    interface Condition {
        boolean holds(Object object);
    }

    final Realm realm;
    final Class<E> type;
    private final RealmResults<E> base;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type, RealmResults<E> base) {
        this.realm = realm;
        this.type = type;
        this.base = base;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(object -> same(Realm.value(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(object -> same(Realm.value(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return where(object -> {
            Object field = Realm.value(object, fieldName);
            return casing == Case.INSENSITIVE && field != null && value != null
                    ? ((String) field).equalsIgnoreCase(value) : same(field, value);
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(object -> !same(Realm.value(object, fieldName), value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return where(object -> number(object, fieldName) >= value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return where(object -> number(object, fieldName) < value);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return where(object -> number(object, fieldName) >= from && number(object, fieldName) <= to);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return where(object -> {
            String field = (String) Realm.value(object, fieldName);
            if (field == null) {
                return false;
            }
            return casing == Case.INSENSITIVE
                    ? field.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)) : field.contains(value);
        });
    }

    public long count() {
        return find().size();
    }

    /**
     * The largest value of the field, or null when nothing matches.
     */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : find()) {
            // A null field value throws NullPointerException here, unlike Realm, where max skips
            // null values.
            Number value = (Number) Realm.value(object, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Returns the first match, or an invalid object when nothing matches; the object's listeners
     * are called once on the main looper.
     */
    public E findFirstAsync() {
        E found = findFirst();
        if (found == null) {
            try {
                found = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((RealmObject) found).valid = false;
        }
        final RealmObject object = (RealmObject) found;
        Realm.post(object::notifyListeners);
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        return new RealmResults<>(this, order(fieldName, sort), true);
    }

    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, null, false).load();
    }

    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sort) {
        return new RealmResults<>(this, order(fieldName, sort), false).load();
    }

    private RealmQuery<E> where(Condition condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * The objects that meet every condition, in stored order.
     */
    List<E> find() {
        List<E> found = new ArrayList<>();
        for (Object object : base == null ? realm.snapshot(type) : new ArrayList<>(base)) {
            boolean holds = true;
            for (Condition condition : conditions) {
                holds = holds && condition.holds(object);
            }
            if (holds) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    static Comparator<Object> order(String fieldName, Sort sort) {
        Comparator<Object> ascending = (first, second) -> {
            Comparable a = (Comparable) Realm.value(first, fieldName);
            Comparable b = (Comparable) Realm.value(second, fieldName);
            return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
        };
        return sort == Sort.ASCENDING ? ascending : ascending.reversed();
    }

    /**
     * A null field makes every numeric comparison throw NullPointerException here, whereas in
     * Realm a null value simply fails to match.
     */
    private static long number(Object object, String fieldName) {
        return ((Number) Realm.value(object, fieldName)).longValue();
    }

    static boolean same(Object first, Object second) {
        if (first instanceof Number && second instanceof Number) {
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        return first == null ? second == null : first.equals(second);
    }
}
