/*
 * Success callback for deleting a single reminder; it calls onReminderDeleted on the cell, which
 * tells the SectionsController that a reminder was removed.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class ReminderDeletedCallback implements Realm.Transaction.OnSuccess {
    private final SeriesReminderCell owner;

    private ReminderDeletedCallback(SeriesReminderCell owner) {
        this.owner = owner;
    }

    public static Realm.Transaction.OnSuccess create(SeriesReminderCell owner) {
        return new ReminderDeletedCallback(owner);
    }

    @Override
    public void onSuccess() {
        owner.onReminderDeleted();
    }
}
