/*
 * Success callback for deleting a series reminder; it calls onSeriesReminderDeleted on the cell,
 * which tells the SectionsController that a reminder was removed.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class SeriesReminderDeletedCallback implements Realm.Transaction.OnSuccess {
    private final SeriesReminderCell owner;

    private SeriesReminderDeletedCallback(SeriesReminderCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(SeriesReminderCell owner) {
        return new SeriesReminderDeletedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.onSeriesReminderDeleted();
    }
}
