/*
 * Configures the default Realm and wraps reads and upkeep on it. The constructor sets schema
 * version 1 with SchemaMigration, so it has to run before getRealm is used; each query then goes
 * through Realm.getDefaultInstance. loadStations and loadProviders start one-shot async queries
 * whose listeners stay in resultListeners until they fire. close detaches those, cancels any tasks
 * in integerListeners, then closes the Realm. purgeOldPrograms deletes programmes that ended more
 * than TimeUtils.daySeconds() ago and then prunes subcategories left with no programme.
 */
package pl.wp.programtv.data.db;

import android.util.Log;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.wp.programtv.ApplicationTeleshow;
import pl.wp.programtv.data.db.callbacks.ResultsCallback;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.model.Subcategory;
import pl.wp.programtv.data.ws.formatting.TimeUtils;

public class DbDataProvider {

    /**
     * Async Realm tasks keyed by int; close cancels any that are still running.
     */
    private HashMap<Integer, RealmAsyncTask> integerListeners;
    /**
     * Pending async results per listener; an entry goes when its listener fires or when close
     * detaches it.
     */
    private HashMap<RealmChangeListener, RealmResults> resultListeners;

    public DbDataProvider() {
        Realm.init(ApplicationTeleshow.getAppContext());
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(1L)
                .migration(SchemaMigration.getInstance())
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        integerListeners = new HashMap<>();
        resultListeners = new HashMap<>();
    }

    public void close() {
        // Listeners and tasks are detached first, while the Realm they belong to is still open.
        removeIntListeners();
        removeResultListeners();
        getRealm().close();
    }

    public void loadStations(final ResultsCallback<Station> callback) {
        subscribe(Station.class, callback);
    }

    public void loadProviders(final ResultsCallback<Provider> callback) {
        subscribe(Provider.class, callback);
    }

    /**
     * Returns, in seconds, the later of now and the largest endTime among the station's
     * non-recommended programmes. With no programmes, or only recommended ones (max gives null),
     * it returns now. Example: now 1000 and max endTime 1600 give 1600; a max of 900 gives 1000.
     */
    public long getLatestEndTime(final int stationId) {
        long startTime;

        RealmResults<Program> programs = getRealm().where(Program.class).equalTo("stationId", stationId).findAll();
        if (programs.isEmpty()) {
            startTime = TimeUtils.nowSeconds();
        } else {
            Number number = getRealm().where(Program.class).equalTo("stationId", stationId).equalTo("recommended", false).max("endTime");
            if (number == null || number.longValue() < TimeUtils.nowSeconds()) {
                startTime = TimeUtils.nowSeconds();
            } else {
                startTime = number.longValue();
            }
        }

        return startTime;
    }

    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public void purgeOldPrograms() {
        Log.d("DbDataProvider", String.format("purgeOldProgramsDataSync: programs size before run: %d", getRealm().where(Program.class).count()));
        // Programmes whose endTime is more than TimeUtils.daySeconds() before now; deleting them
        // needs the write transaction opened below.
        RealmResults<Program> programsToRemove = getRealm().where(Program.class).lessThan("endTime", TimeUtils.nowSeconds() - TimeUtils.daySeconds()).findAll();
        getRealm().beginTransaction();
        programsToRemove.deleteAllFromRealm();
        getRealm().commitTransaction();
        Log.d("DbDataProvider", String.format("purgeOldProgramsDataSync: programs size after run: %d", getRealm().where(Program.class).count()));

        // Deleting programmes can leave subcategories no programme uses any more, so they are
        // pruned right after.
        purgeEmptySubcategories();
    }

    /**
     * Rebuilds every category's subcategory list in one write transaction, keeping a subcategory
     * only if some Program has the category name in categoriesString and the subcategory name in
     * subcategoriesString. Both are substring matches, so a name contained in a longer name also
     * counts. Subcategories that are invalid or unloaded, or whose category is, are not kept.
     */
    public void purgeEmptySubcategories() {
        long start = System.currentTimeMillis();

        getRealm().beginTransaction();

        for (Category category : getRealm().where(Category.class).findAll()) {
            RealmList<Subcategory> subcategories = category.getSubcategories();
            RealmList<Subcategory> subcategoriesToKeep = new RealmList<>();
            for (Subcategory subcategory : subcategories) {
                if (category.isValid() && category.isLoaded() && subcategory.isValid() && subcategory.isLoaded()) {
                    if (getRealm().where(Program.class)
                            .contains("categoriesString", category.getName())
                            .contains("subcategoriesString", subcategory.getName())
                            .findFirst() != null) {
                        subcategoriesToKeep.add(subcategory);
                    }
                }
            }
            category.setSubcategories(subcategoriesToKeep);
        }

        getRealm().commitTransaction();

        Log.d("DbDataProvider", String.format("purgeEmptySubcategoriesSync: duration: %d", System.currentTimeMillis() - start));
    }

    public List<Integer> getOwnedStationIds() {
        List<Station> ownedStations = getOwnedStations();
        List<Integer> ids = new ArrayList<>();
        for (Station station : ownedStations) {
            ids.add(station.getSid());
        }
        return ids;
    }

    public List<Station> getOwnedStations() {
        return getRealm().where(Station.class).equalTo("owned", true).findAll();
    }

    private void subscribe(final Class<? extends RealmObject> classType, final ResultsCallback callback) {
        subscribeQuery(classType, null, null, callback);
    }

    /**
     * Starts an async query, sorted only when both sort and sortField are given. The listener
     * fires once: on the first change, which Realm sends when the async results load, it removes
     * all listeners from the results and its own map entry, then hands the results to the
     * callback.
     */
    private void subscribeQuery(final Class<? extends RealmObject> classType, Sort sort, final String sortField,
                                final ResultsCallback callback) {
        final RealmResults<? extends RealmObject> result;
        if (sort != null && sortField != null) {
            result = getRealm().where(classType).findAllSortedAsync(sortField, sort);
        } else {
            result = getRealm().where(classType).findAllAsync();
        }
        RealmChangeListener listener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                result.removeChangeListeners();
                resultListeners.remove(this);
                callback.onResults(result);
            }
        };
        // Put in the map before it is attached, so close can detach it even if the query never
        // delivers.
        resultListeners.put(listener, result);
        result.addChangeListener(listener);
    }

    private void removeIntListeners() {
        Iterator<Map.Entry<Integer, RealmAsyncTask>> intIterator = integerListeners.entrySet().iterator();
        while (intIterator.hasNext()) {
            Map.Entry<Integer, RealmAsyncTask> entry = intIterator.next();
            // Entries leave the map through the iterator; removing them from the map directly
            // inside this loop would throw ConcurrentModificationException.
            removeIntListener(entry.getKey(), intIterator);
        }
    }

    private void removeResultListeners() {
        Iterator<Map.Entry<RealmChangeListener, RealmResults>> resultIterator = resultListeners.entrySet().iterator();
        while (resultIterator.hasNext()) {
            Map.Entry<RealmChangeListener, RealmResults> entry = resultIterator.next();
            // Same iterator rule as removeIntListeners applies here.
            removeResultListener(entry.getKey(), resultIterator);
        }
    }

    private void removeResultListener(RealmChangeListener listener, Iterator<Map.Entry<RealmChangeListener, RealmResults>> iterator) {
        if (resultListeners.get(listener) != null) {
            resultListeners.get(listener).removeChangeListeners();
            iterator.remove();
        }
    }

    /**
     * Cancels the task unless it is already cancelled, then drops its entry through the caller's
     * iterator.
     */
    private void removeIntListener(Integer key, Iterator<Map.Entry<Integer, RealmAsyncTask>> iterator) {
        RealmAsyncTask listener = integerListeners.get(key);
        if (listener != null) {
            if (!listener.isCancelled()) {
                listener.cancel();
            }
            iterator.remove();
        }
    }

}
