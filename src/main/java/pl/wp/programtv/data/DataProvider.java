/*
 * Refreshes local Realm data from the web service. Stations with providers, and categories, are
 * downloaded, replaced by bundled JSON assets when the response fails, and written in an
 * asynchronous Realm transaction that reports to a LoadCallback. A single program is fetched and
 * stored synchronously, replacing the entries of the same station that start inside its time
 * range. The web service is created on first use. close shuts the shared database provider and
 * drops the context, after which asset reads return null and preference writes are skipped.
 */
package pl.wp.programtv.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;
import io.realm.RealmModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.data.db.DbDataProvider;
import pl.wp.programtv.data.db.DbHolder;
import pl.wp.programtv.data.db.callbacks.LoadCallback;
import pl.wp.programtv.data.model.CategoriesAndSubcategories;
import pl.wp.programtv.data.model.IModelObject;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.model.StationsAndProviders;
import pl.wp.programtv.data.ws.WebService;
import pl.wp.programtv.data.ws.WebServiceImpl;
import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 *
 * Group for operations on data from ws and db;
 * Responsible for retrieving data and storing it.
 *
 */
public class DataProvider implements DataSource {

    private WebService webService;
    /**
     * Cleared by close; the asset and preference code checks it for null first.
     */
    Context context;

    @Override
    public Object getDatabase() {
        return openDatabase();
    }

    public DataProvider(Context context) {
        this.context = context;
    }

    @Override
    public WebService getWebService() {
        // Created on the first call and reused by every later request on this instance.
        if (webService == null) {
            webService = new WebServiceImpl(context);
        }
        return webService;
    }

    public DbDataProvider openDatabase() {
        return DbHolder.getDbProvider();
    }

    /**
     * The callback fires only after the Realm write ends, not when the response arrives; a failed
     * response still leads to a write, using stations.json.
     */
    public void updateStations(final LoadCallback updateCallback) {
        getWebService().getStationsAndProviders(new ResponseCallback<StationsAndProviders>() {
            @Override
            public void onResponse(IWsResponse<StationsAndProviders> response) {
                StationsAndProviders stationsAndProviders;
                if (response.isSuccessful()) {
                    Log.d("DataProvider", "updateStationsAndProviders: using network data");
                    stationsAndProviders = response.getData();
                } else {
                    Log.d("DataProvider", "updateStationsAndProviders: using json data");
                    stationsAndProviders = readStationsJson();
                }

                // Stored choices are copied onto the incoming objects before copyToRealmOrUpdate,
                // which writes whatever those objects carry over the stored rows.
                Realm.Transaction updateFromResponse = transaction -> {
                    keepChoices(transaction, stationsAndProviders);
                    transaction.copyToRealmOrUpdate(stationsAndProviders.getStations());
                    transaction.copyToRealmOrUpdate(stationsAndProviders.getProviders());
                };

                Realm.Transaction.OnSuccess onSuccess = () -> updateCallback.onSuccess();
                Realm.Transaction.OnError onError = throwable -> updateCallback.onError(throwable);

                Realm.getDefaultInstance().executeTransactionAsync(updateFromResponse, onSuccess, onError);
            }
        });
    }

    /**
     * The service knows nothing of what the user chose, so the stored choices are carried over to
     * the stations and providers that replace them.
     */
    private static void keepChoices(Realm realm, StationsAndProviders update) {
        // The list gathers the top-level stations and the ones nested under each provider, so both
        // kinds keep their stored flags.
        List<Station> stations = new ArrayList<>(update.getStations());
        for (Provider provider : update.getProviders()) {
            // Providers are matched on id and stations on sid; an entry with no stored match keeps
            // its incoming values.
            Provider stored = realm.where(Provider.class).equalTo("id", provider.getId()).findFirst();
            if (stored != null) {
                provider.setOwned(stored.isOwned());
            }
            stations.addAll(provider.getStations());
        }
        for (Station station : stations) {
            Station stored = realm.where(Station.class).equalTo("sid", station.getSid()).findFirst();
            if (stored != null) {
                station.setOwned(stored.isOwned());
                station.setFavorite(stored.isFavorite());
                station.setFavouritePosition(stored.getFavouritePosition());
            }
        }
    }

    public void updateCategories(final LoadCallback loadCallback) {

        getWebService().getCategoriesAndSubcategories(new ResponseCallback<CategoriesAndSubcategories>() {
            @Override
            public void onResponse(IWsResponse<CategoriesAndSubcategories> response) {
                // The editor stays null once close has cleared the context, and then the offline
                // flag is not written.
                SharedPreferences.Editor editor = null;
                if (context != null) {
                    editor = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
                }
                CategoriesAndSubcategories categoriesAndSubcategories;
                if (response.isSuccessful()) {
                    Log.d("DataProvider", "updateCategoriesWithSubcategories: using network data");
                    categoriesAndSubcategories = response.getData();
                    if (editor != null) {
                        // categoriesOffline records whether the stored categories came from the
                        // bundled asset rather than the network.
                        editor.putBoolean("categoriesOffline", false);
                    }
                } else {
                    Log.d("DataProvider", "updateCategoriesWithSubcategories: using json data");
                    categoriesAndSubcategories = readCategoriesJson();
                    if (editor != null) {
                        editor.putBoolean("categoriesOffline", true);
                    }
                }
                if (editor != null) {
                    editor.apply();
                }

                Realm.Transaction updateFromResponse = transaction -> transaction.copyToRealmOrUpdate(categoriesAndSubcategories.getCategories());
                Realm.Transaction.OnSuccess onSuccess = () -> loadCallback.onSuccess();
                Realm.Transaction.OnError onError = throwable -> loadCallback.onError(throwable);

                Realm.getDefaultInstance().executeTransactionAsync(updateFromResponse, onSuccess, onError);
            }
        });
    }

    public StationsAndProviders readStationsJson() {
        return readAsset("stations.json", StationsAndProviders.class);
    }

    public CategoriesAndSubcategories readCategoriesJson() {
        return readAsset("categories.json", CategoriesAndSubcategories.class);
    }

    /**
     * Parses an asset with Jackson and returns the result of bind(), cast to T. It returns null
     * when the context is gone or when the asset cannot be opened or parsed, since Jackson parse
     * errors are IOExceptions.
     */
    public <T extends IModelObject> T readAsset(String filename, Class<T> type) {
        T target = null;
        try {
            if (context == null) {
                return target;
            }
            InputStream inputStream = context.getAssets().open(filename);
            ObjectMapper objectMapper = new ObjectMapper();
            target = (T) objectMapper.readValue(inputStream, type).bind();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target;
    }

    public void fetchProgram(int programId, final LoadCallback loadCallback) {
        // The web service's callback hands the response straight to storeProgram.
        getWebService().getProgram(programId, response -> storeProgram(loadCallback, response));
    }

    /**
     *
     * Store program downloaded from rest api.
     * Programs of the same station within its time range are deleted and then the new one is added.
     *
     * @param loadCallback Callback on {@link LoadCallback#onSuccess()} or {@link LoadCallback#onError(Throwable)}
     * @param response Program response from ws.
     */
    void storeProgram(final LoadCallback loadCallback, IWsResponse response) {

        if (response.isSuccessful()) {
            try {
                // The transaction runs synchronously, so loadCallback hears of the outcome only
                // after it returns; a RuntimeException thrown inside it goes to onError instead of
                // propagating.
                Realm.getDefaultInstance().executeTransaction(transaction -> {
                    // The range is start-inclusive and end-exclusive: a new program from 20:00 to
                    // 21:00 removes a program of the same station starting at 20:30, but not one
                    // starting at 21:00.
                    openDatabase().getRealm().where(Program.class)
                            .equalTo("stationId", ((Program)response.getData()).getStationId())
                            .greaterThanOrEqualTo("startTime", ((Program)response.getData()).getStartTime())
                            .lessThan("startTime", ((Program)response.getData()).getEndTime())
                            .findAll().deleteAllFromRealm();
                    transaction.copyToRealmOrUpdate((RealmModel) response.getData());
                });
                loadCallback.onSuccess();
            } catch (RuntimeException e) {
                loadCallback.onError(e);
            }
        } else if (response.getStatus() == 1) {
            loadCallback.onError(response.getError());
        } else {
            loadCallback.onError(new RuntimeException("network response code: " + response.getHttpCode()));
        }
    }

    @Override
    public void close() {
        DbDataProvider dbDataProvider = DbHolder.getDbProvider();
        dbDataProvider.close();
        context = null;
    }
}
