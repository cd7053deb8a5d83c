/*
 * Walks every stored series reminder and updates its episode reminders inside one Realm write
 * transaction. The intent's contents are ignored. The DataProvider is created in onCreate and
 * closed in onDestroy, so every queued intent uses the same one.
 */
package pl.wp.programtv.service;

import android.app.IntentService;
import android.content.Intent;

import io.realm.Realm;
import io.realm.RealmResults;

import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.SeriesReminder;

public class ServiceUpdateSeriesReminders extends IntentService {

    private DataProvider dataRepository;

    public ServiceUpdateSeriesReminders() {
        super("UpdateSeriesReminders");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataRepository = new DataProvider(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataRepository.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final RealmResults<SeriesReminder> reminders = dataRepository.openDatabase().getRealm().where(SeriesReminder.class)
                .findAll();
        // All reminders are updated in a single executeTransaction, so an exception thrown by any
        // update cancels the changes of all of them.
        dataRepository.openDatabase().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                updateReminders(reminders);
            }
        });
    }

    private void updateReminders(RealmResults<SeriesReminder> reminders) {
        // The size is read once before the loop, and each reminder is reached by its position in
        // the results.
        int size = reminders.size();
        for (int i = 0; i < size; i++) {
            SeriesReminder seriesReminder = reminders.get(i);
            SeriesReminder
                    .updateRemindersForEpisodes(getApplicationContext(),
                            dataRepository.openDatabase().getRealm(), seriesReminder);
        }
    }
}
