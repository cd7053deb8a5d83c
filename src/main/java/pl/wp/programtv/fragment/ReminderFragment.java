/*
 * Lists reminders on a settings screen and rebuilds the list from Realm whenever the adapter
 * reports a change. onListChanged reads all series reminders, then all reminders ordered by start
 * time. It maps each one to a list item through the adapter's mappers and collects them
 * synchronously before handing them to the adapter. It runs once in onCreateView and again through
 * the listener.
 */
package pl.wp.programtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.realm.Realm;
import pl.wp.programtv.adapters.SettingsReminderAdapter;
import pl.wp.programtv.data.adapter.items.ListItem;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.old.R;
import rx.Observable;

public class ReminderFragment extends Fragment implements SettingsReminderAdapter.SettingsListener {

    private SettingsReminderAdapter adapter;

    /**
     * Lists the series reminders and the reminders; a row's delete button removes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_reminder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SettingsReminderAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Fills the list only after the adapter and listener are set, because onListChanged writes
        // into adapter.
        onListChanged();
        return rootView;
    }

    @Override
    public void onListChanged() {
        Realm realm = Realm.getDefaultInstance();
        // concatWith keeps series reminders ahead of ordinary ones; toBlocking makes the queries
        // and mapping finish on the calling thread before setItems.
        List<ListItem> items = Observable.from(realm.where(SeriesReminder.class).findAll())
                .map(SettingsReminderAdapter::mapSeriesReminder)
                .concatWith(Observable.from(realm.where(Reminder.class).findAllSorted("startTime"))
                        .map(SettingsReminderAdapter::mapReminder))
                .toList()
                .toBlocking()
                .first();
        adapter.setItems(items, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.closeRealm();
    }
}
