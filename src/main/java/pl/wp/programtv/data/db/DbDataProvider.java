package pl.wp.programtv.data.db;

import android.util.Log;

import io.realm.ac;
import io.realm.ae;
import io.realm.an;
import io.realm.s;
import io.realm.t;
import io.realm.v;
import io.realm.w;
import io.realm.z;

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

/**
 * Wraps access to the Realm database; the constructor sets up Realm once, so DbHolder keeps a
 * single instance.
 */
public class DbDataProvider {

    private HashMap<Integer, t> integerListeners;
    private HashMap<v, ae> resultListeners;

    public DbDataProvider() {
        // Realm must be initialised with the app context before the configuration is built and set
        // as default.
        s.a(ApplicationTeleshow.getAppContext());
        w realmConfig = new w.a_2()
                .a(1L)
                .a(SchemaMigration.getInstance())
                .a();
        s.c(realmConfig);
        integerListeners = new HashMap<>();
        resultListeners = new HashMap<>();
    }

    /**
     * Listeners are removed before the Realm is closed so none fires against a closed instance.
     */
    public void close() {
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
     * Returns the time, in seconds, from which programs for the station still need loading: now
     * when there are none or the latest non-recommended end time is already past, otherwise that
     * end time.
     */
    public long getLatestEndTime(final int stationId) {
        long startTime;

        ae<Program> programs = getRealm().a(Program.class).a("stationId", stationId).b();
        if (programs.isEmpty()) {
            startTime = TimeUtils.nowSeconds();
        } else {
            // Recommended programs are left out so they do not push the start time forward.
            Number number = getRealm().a(Program.class).a("stationId", stationId).a("recommended", false).a("endTime");
            if (number == null || number.longValue() < TimeUtils.nowSeconds()) {
                startTime = TimeUtils.nowSeconds();
            } else {
                startTime = number.longValue();
            }
        }

        return startTime;
    }

    /**
     * Each call returns the default Realm instance for the current thread.
     */
    public s getRealm() {
        return s.n();
    }

    /**
     * Deletes programs that ended more than a day ago, then drops subcategories no remaining
     * program uses.
     */
    public void purgeOldPrograms() {
        Log.d("DbDataProvider", String.format("purgeOldProgramsDataSync: programs size before run: %d", getRealm().a(Program.class).a()));
        // Cut-off is now minus one day in seconds, e.g. now 1000000 gives 913600.
        ae<Program> programsToRemove = getRealm().a(Program.class).b("endTime", TimeUtils.nowSeconds() - TimeUtils.daySeconds()).b();
        // The deletion must run inside a write transaction, opened here and committed after.
        getRealm().b();
        programsToRemove.e();
        getRealm().c();
        Log.d("DbDataProvider", String.format("purgeOldProgramsDataSync: programs size after run: %d", getRealm().a(Program.class).a()));

        purgeEmptySubcategories();
    }

    /**
     * Rebuilds each category's subcategory list, keeping only those with at least one program
     * matching both names; all changes sit in one write transaction.
     */
    public void purgeEmptySubcategories() {
        long start = System.currentTimeMillis();

        getRealm().b();

        for (Category category : getRealm().a(Category.class).b()) {
            z<Subcategory> subcategories = category.getSubcategories();
            z<Subcategory> subcategoriesToKeep = new z<>();
            for (Subcategory subcategory : subcategories) {
                if (category.isValid() && category.isLoaded() && subcategory.isValid() && subcategory.isLoaded()) {
                    // A first match is enough to keep the subcategory; the actual program is not
                    // used.
                    if (getRealm().a(Program.class)
                            .b("categoriesString", category.getName())
                            .b("subcategoriesString", subcategory.getName())
                            .d() != null) {
                        subcategoriesToKeep.a(subcategory);
                    }
                }
            }
            category.setSubcategories(subcategoriesToKeep);
        }

        getRealm().c();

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
        return getRealm().a(Station.class).a("owned", true).b();
    }

    /**
     * Delivers all objects of the class once, asynchronously, to the callback.
     */
    private void subscribe(final Class<? extends ac> classType, final ResultsCallback callback) {
        subscribeQuery(classType, null, null, callback);
    }

    private void subscribeQuery(final Class<? extends ac> classType, an sort, final String id,
                                final ResultsCallback callback) {
        final ae<? extends ac> result;
        // Sorting only applies when both a sort and a field name are given; else an unsorted async
        // query runs.
        if (sort != null && id != null) {
            result = getRealm().a(classType).b(id, sort);
        } else {
            result = getRealm().a(classType).c();
        }
        // The listener unregisters itself after the first change, so the callback gets one result
        // only.
        v listener = new v() {
            @Override
            public void a(Object o) {
                result.i();
                resultListeners.remove(this);
                callback.onResults(result);
            }
        };
        // The result is kept until it fires so close can detach pending listeners.
        resultListeners.put(listener, result);
        result.a(listener);
    }

    /**
     * Entries are removed through the iterator so the map can be changed while it is walked.
     */
    private void removeIntListeners() {
        Iterator<Map.Entry<Integer, t>> intIterator = integerListeners.entrySet().iterator();
        while (intIterator.hasNext()) {
            Map.Entry<Integer, t> entry = intIterator.next();
            removeIntListener(entry.getKey(), intIterator);
        }
    }

    private void removeResultListeners() {
        Iterator<Map.Entry<v, ae>> resultIterator = resultListeners.entrySet().iterator();
        while (resultIterator.hasNext()) {
            Map.Entry<v, ae> entry = resultIterator.next();
            removeResultListener(entry.getKey(), resultIterator);
        }
    }

    /**
     * Detaches the listener from its stored result, then drops the map entry.
     */
    private void removeResultListener(v listener, Iterator<Map.Entry<v, ae>> iterator) {
        if (resultListeners.get(listener) != null) {
            resultListeners.get(listener).i();
            iterator.remove();
        }
    }

    /**
     * The listener is only told to stop when it has not already stopped.
     */
    private void removeIntListener(Integer key, Iterator<Map.Entry<Integer, t>> iterator) {
        t listener = integerListeners.get(key);
        if (listener != null) {
            if (!listener.b()) {
                listener.a();
            }
            iterator.remove();
        }
    }

}
