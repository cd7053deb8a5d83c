/*
 * Keeps each Realm file as one process-wide instance that every thread shares, where Realm gives
 * each thread its own instance and throws when one is used from another thread. Model objects are
 * stored as they are rather than as managed proxies, and writes go through without an open
 * transaction, which Realm rejects with IllegalStateException.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Stand-in for Realm written for this project (Realm itself needs native code). One instance per
 * Realm file holds that file's objects in memory for the life of the process and is shared by all
 * threads. Objects are plain model instances; write transactions take a lock; change listeners are
 * called on the main looper after each commit.
 */
public class Realm {

    private static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> instances = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();
    private static Handler mainHandler;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tablesAtBegin = new HashMap<>();
    private final Map<RealmObject, Object[]> valuesAtBegin = new IdentityHashMap<>();
    private final Set<Object> watched = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private boolean notificationPending;
    final RealmSchema schema = new RealmSchema();
    long schemaVersion;
    volatile int version;

    private Realm(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    static File getDirectory() {
        return directory;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    /**
     * Forgets the file's objects.
     */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        // Touches no file on disk and checks for no open instance, unlike Realm, which deletes the
        // files and throws IllegalStateException while an instance is open; callers still holding
        // the dropped instance keep using it.
        return instances.remove(configuration.path) != null;
    }

    /**
     * The file's instance; a file kept at a lower schema version is migrated first.
     */
    static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.path);
        if (realm == null) {
            realm = new Realm(configuration.schemaVersion);
            instances.put(configuration.path, realm);
        } else if (realm.schemaVersion < configuration.schemaVersion) {
            if (configuration.migration == null) {
                throw new RealmMigrationNeededException("Migration is required: " + configuration.path);
            }
            configuration.migration.migrate(new DynamicRealm(realm), realm.schemaVersion, configuration.schemaVersion);
            realm.schemaVersion = configuration.schemaVersion;
        } else if (realm.schemaVersion > configuration.schemaVersion) {
            throw new IllegalArgumentException("Schema version lower than the file's: " + configuration.path);
        }
        return realm;
    }

    /**
     * Instances are shared and hold nothing to release.
     */
    public void close() {
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type, null);
    }

    public void beginTransaction() {
        // The lock is reentrant, so a thread already in a transaction nests a second one and only
        // the outermost begin snapshots state; Realm throws IllegalStateException on a nested
        // beginTransaction.
        writeLock.lock();
        if (writeLock.getHoldCount() == 1) {
            keepState();
        }
        version++;
    }

    /**
     * Undoes the transaction's writes: the objects and their fields are as they were when the
     * outermost transaction began.
     */
    public void cancelTransaction() {
        synchronized (this) {
            try {
                for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                    for (RealmObject object : table.getValue()) {
                        object.valid = false;
                    }
                    table.getValue().clear();
                    if (tablesAtBegin.containsKey(table.getKey())) {
                        table.getValue().addAll(tablesAtBegin.get(table.getKey()));
                    }
                }
                for (Map.Entry<RealmObject, Object[]> entry : valuesAtBegin.entrySet()) {
                    List<Field> fields = fields(entry.getKey().getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        Object value = entry.getValue()[i];
                        if (value instanceof Object[]) {
                            // a list: the list itself, then what it held
                            RealmList<Object> list = (RealmList<Object>) ((Object[]) value)[0];
                            list.clear();
                            list.addAll((List<Object>) ((Object[]) value)[1]);
                            value = list;
                        }
                        fields.get(i).set(entry.getKey(), value);
                    }
                    entry.getKey().valid = true;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            version++;
        }
        writeLock.unlock();
    }

    private synchronized void keepState() {
        tablesAtBegin.clear();
        valuesAtBegin.clear();
        try {
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                tablesAtBegin.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject object : table.getValue()) {
                    List<Field> fields = fields(object.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = fields.get(i).get(object);
                        if (values[i] instanceof RealmList) {
                            values[i] = new Object[]{values[i], new ArrayList<>((RealmList<?>) values[i])};
                        }
                    }
                    valuesAtBegin.put(object, values);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void commitTransaction() {
        version++;
        writeLock.unlock();
        if (!writeLock.isHeldByCurrentThread()) {
            scheduleNotification();
        }
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    /**
     * A transaction whose body throws is cancelled, so none of its writes stay, and the error is
     * passed on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * The transaction runs at once on the calling thread; onSuccess or onError is then posted to the
     * main looper. Without onError the error is thrown to the caller.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        // Runs the body before returning, on the caller's thread and under its write lock, and
        // posts the callbacks to the main looper; Realm runs the body on a background thread,
        // returns at once and calls back on the caller's looper.
        try {
            executeTransaction(transaction);
            if (onSuccess != null) {
                post(onSuccess::onSuccess);
            }
        } catch (final RuntimeException e) {
            if (onError == null) {
                throw e;
            }
            post(() -> onError.onError(e));
        }
        return new RealmAsyncTask() {
            private boolean cancelled;

            @Override
            public void cancel() {
                // Only records the call, as the transaction has already committed; in Realm
                // cancelling can stop one not yet run.
                cancelled = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    public <E extends RealmModel> E createObject(Class<E> type, Object primaryKeyValue) {
        if (find(type, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        RealmObject object = newObject(type);
        try {
            primaryKey(type).set(object, primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return type.cast(object);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return (E) copy((RealmObject) object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealmOrUpdate(object));
        }
        return copies;
    }

    /**
     * A copy of a stored object that belongs to no Realm; the objects it links to are copied the
     * same way.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        try {
            RealmObject copy = (RealmObject) object.getClass().getDeclaredConstructor().newInstance();
            copyFields((RealmObject) object, copy, this::copyFromRealm);
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the object (an object with the same primary key is updated in place) and, the same
     * way, the objects it links to; returns the stored object.
     */
    private RealmObject copy(RealmObject object) {
        if (object.realm == this) {
            return object;
        }
        Class<?> type = object.getClass();
        try {
            Field key = primaryKey(type);
            // A type without a primary key gets a new object on every call, where Realm's
            // copyToRealmOrUpdate throws IllegalArgumentException.
            RealmObject stored = key == null ? null : find(type, key.get(object));
            if (stored == null) {
                stored = newObject(type);
            }
            copyFields(object, stored, this::copy);
            return stored;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets each stored field of the target to the source's value; linked objects, alone or in a
     * list, go through link first.
     */
    private static void copyFields(RealmObject source, RealmObject target, UnaryOperator<RealmObject> link)
            throws IllegalAccessException {
        for (Field field : fields(source.getClass())) {
            Object value = field.get(source);
            if (value instanceof RealmObject) {
                value = link.apply((RealmObject) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? link.apply((RealmObject) item) : item);
                }
                value = list;
            }
            field.set(target, value);
        }
    }

    private RealmObject newObject(Class<?> type) {
        try {
            RealmObject object = (RealmObject) type.getDeclaredConstructor().newInstance();
            object.realm = this;
            synchronized (this) {
                table(type).add(object);
                version++;
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
            for (Field field : fields(type)) {
                schema.get(type.getSimpleName()).addField(field.getName(), field.getType());
            }
        }
        return table;
    }

    synchronized List<RealmObject> snapshot(Class<?> type) {
        return new ArrayList<>(table(type));
    }

    private RealmObject find(Class<?> type, Object primaryKeyValue) {
        Field key = primaryKey(type);
        for (RealmObject object : snapshot(type)) {
            if (RealmQuery.same(Realm.value(object, key.getName()), primaryKeyValue)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Removes the objects; links to them become null and lists drop them.
     */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        Set<RealmObject> removed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        removed.addAll(objects);
        for (RealmObject object : removed) {
            table(object.getClass()).remove(object);
            object.valid = false;
        }
        try {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    for (Field field : fields(object.getClass())) {
                        Object value = field.get(object);
                        if (value instanceof RealmObject && removed.contains(value)) {
                            field.set(object, null);
                        } else if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeAll(removed);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        version++;
    }

    void watch(Object resultsOrObject) {
        synchronized (watched) {
            watched.add(resultsOrObject);
        }
    }

    void unwatch(Object resultsOrObject) {
        synchronized (watched) {
            watched.remove(resultsOrObject);
        }
    }

    /**
     * After a commit the listeners of all watched results and objects are called once on the main
     * looper.
     */
    private void scheduleNotification() {
        synchronized (watched) {
            if (notificationPending) {
                return;
            }
            notificationPending = true;
        }
        // Listeners run on the main looper whatever thread registered them, unlike Realm, which
        // calls them on the registering thread's looper.
        post(() -> {
            List<Object> targets;
            synchronized (watched) {
                notificationPending = false;
                targets = new ArrayList<>(watched);
            }
            for (Object target : targets) {
                if (target instanceof RealmResults) {
                    ((RealmResults<?>) target).notifyListeners();
                } else {
                    ((RealmObject) target).notifyListeners();
                }
            }
        });
    }

    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The stored fields of a model class: not static, not transient, up to RealmObject.
     */
    static synchronized List<Field> fields(Class<?> type) {
        List<Field> fields = fieldsByClass.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fieldsByClass.put(type, fields);
        }
        return fields;
    }

    /**
     * The value at a field path such as "program.id"; null when a link on the way is null.
     */
    static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field field = null;
            for (Field candidate : fields(object.getClass())) {
                if (candidate.getName().equals(name)) {
                    field = candidate;
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName());
            }
            try {
                object = field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
