/*
 * Lists reminders on a settings screen. Each ListItem binds itself into a holder chosen by its
 * view type: 0 is a category header and 1 is a reminder row. Deletions run as asynchronous
 * transactions on the Realm from a DataProvider opened in the constructor. On success the adapter
 * never edits its items; it only calls the listener, and a new list arrives through setItems.
 * Removing a reminder that belongs to a series deletes the whole series by title, and closeRealm
 * releases the DataProvider.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import pl.wp.programtv.componets.settings.CategoryViewHolder;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.adapter.items.ListItem;
import pl.wp.programtv.data.adapter.items.ReminderItem;
import pl.wp.programtv.data.adapter.items.TextItem;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.old.R;

import rx.Observable;

public class SettingsReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Settings list callback.
     */
    public interface SettingsListener {
        /**
         * Called on list changed.
         */
        void onListChanged();
    }

    /**
     * Optional; when it is null, deletions still happen but nobody is told the list changed.
     */
    private SettingsListener listener;

    /**
     * Settings items
     */
    private List<ListItem> items;

    private Context context;

    private DataProvider dataManager;

    public SettingsReminderAdapter(Context context) {
        this.context = context;
        // The application context is used so the long-lived DataProvider does not hold the
        // caller's context.
        this.dataManager = new DataProvider(context.getApplicationContext());
        items = new ArrayList<>();
    }

    /**
     * Sets the listener
     * @param listener SettingsListener
     */
    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types come from each item's getViewType, and only 0 and 1 have layouts here.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.cell_settings_category, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.cell_settings_reminder, parent, false);
                viewHolder = new ReminderViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // The item must have been created for this holder's type, since it binds into the holder
        // chosen by its own view type.
        item.bind(holder, context);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Guards against setItems having been passed null.
        return items != null ? items.size() : 0;
    }

    /**
     * Sets adapter items
     * @param items ListItem
     */
    public void setItems(List<ListItem> items, boolean isLoadMore) {
        // In both cases the list is replaced with the passed one and a refresh is signalled.
        if (!isLoadMore) {
            this.items = items;
            notifyDataSetChanged();

        } else {
            this.items = items;
            notifyDataSetChanged();

        }
    }

    /**
     * Row of one reminder.
     */
    public static ListItem mapReminder(Reminder reminder) {
        return new ReminderItem(reminder);
    }

    /**
     * Header row with the title of a series reminder.
     */
    public static ListItem mapSeriesReminder(SeriesReminder seriesReminder) {
        return new TextItem(seriesReminder.getProgramTitle());
    }

    /**
     * Remove single notification
     * @param adapterPosition int
     */
    public void removeNotification(int adapterPosition) {
        Log.d("AdapterSettingsReminder", "removeSingleNotification");

        // Opens the database through the DataProvider on every call, and the async transaction
        // below runs on this Realm.
        Realm realm = dataManager.openDatabase().getRealm();

        // Assumes the row at this position is a ReminderItem; a header row there would throw
        // ClassCastException.
        final Reminder reminder = ((ReminderItem)items.get(adapterPosition)).getReminder();
        if (reminder.isValid() && reminder.isLoaded()) {
            if (reminder.getSeriesReminder() == null) {
                // The id and title are copied into finals because the transaction gets its own
                // Realm on a background thread and cannot use this managed object.
                final int reminderId = reminder.getId();
                realm.executeTransactionAsync(transactionRealm -> deleteReminderById(reminderId, transactionRealm), this::onReminderRemoved);
            } else {
                final String seriesTitle = reminder.getSeriesReminder().getProgramTitle();
                // A reminder linked to a series removes the whole series, matched by title, not
                // just this one airing.
                realm.executeTransactionAsync(transactionRealm -> deleteSeriesByTitle(seriesTitle, transactionRealm),this::onSeriesRemoved);
            }
        }
    }

    void deleteReminderById(int reminderId, Realm realm) {
        Reminder.delete(context, realm, reminderId);
    }

    void onReminderRemoved() {
        if (listener != null) {
            listener.onListChanged();
        }
    }

    void deleteSeriesByTitle(String seriesTitle, Realm realm) {
        SeriesReminder.delete(context, realm, seriesTitle);
    }

    void onSeriesRemoved() {
        if (listener != null) {
            listener.onListChanged();
        }
    }

    /**
     * Remove all existing notification
     */
    public void removeAllNotifications() {
        Log.d("AdapterSettingsReminder","removeAllNotifications");
        Realm realm = dataManager.openDatabase().getRealm();

        // The whole wipe runs in a single background transaction, and the listener is told only
        // when it commits.
        realm.executeTransactionAsync(this::deleteAllReminders, this::onAllRemindersRemoved);
    }

    // Deletes every still valid series reminder and reminder.
    void deleteAllReminders(Realm realm) {
        // Series are deleted first, and the validity filter on the second query skips any reminder
        // that is no longer valid by then.
        Observable.from(realm.where(SeriesReminder.class).findAll())
                .filter((SeriesReminder seriesReminder) -> seriesReminder.isValid() && seriesReminder.isLoaded())
                .subscribe((SeriesReminder seriesReminder) -> deleteSeries(seriesReminder));

        Observable.from(realm.where(Reminder.class).findAll())
                .filter((Reminder reminder) -> reminder.isValid() && reminder.isLoaded())
                .subscribe((Reminder reminder) -> deleteReminder(reminder));
    }

    void deleteSeries(SeriesReminder seriesReminder) {
        SeriesReminder.delete(context, seriesReminder);
    }

    void deleteReminder(Reminder reminder) {
        Reminder.delete(context, reminder);
    }

    void onAllRemindersRemoved() {
        if (listener != null) {
            listener.onListChanged();
        }
    }

    /**
     * Closes realm
     */
    public void closeRealm() {
        // Closes the DataProvider opened in the constructor, after which deletions can no longer
        // open a Realm through it.
        if (dataManager != null) {
            dataManager.close();
        }
    }

    /**
     * Reminder view holder.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Title TextView
         */
        public TextView titleText;
        public TextView dateAndStationText;
        public TextView seriesText;
        public TextView typeText;

        /**
         * Delete button
         */
        public ImageButton deleteButton;

        /**
         * Reminder
         */
        public Reminder reminder;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.cell_settings_reminder_title);
            this.dateAndStationText = (TextView) itemView.findViewById(R.id.cell_settings_reminder_date_and_station);
            this.seriesText = (TextView) itemView.findViewById(R.id.cell_settings_reminder_series);
            this.typeText = (TextView) itemView.findViewById(R.id.cell_settings_reminder_type);
            this.deleteButton = (ImageButton) itemView.findViewById(R.id.cell_settings_reminder_button_delete);
            // The holder is its own click handler, so a delete tap resolves the row through
            // getAdapterPosition at tap time.
            this.deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The reminder field is set outside this class, so while it is null or no longer valid
            // a delete tap does nothing.
            if (reminder != null && reminder.isValid() && reminder.isLoaded()) {
                removeNotification(getAdapterPosition());
            }
        }
    }

}
