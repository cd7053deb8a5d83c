/*
 * Realm transaction that deletes a single reminder by its int id. It passes the id and the
 * transaction's realm to SeriesReminderCell.deleteReminderById, so no Realm object crosses into
 * the background thread.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class ReminderDeleteTransaction implements Realm.Transaction {
    private final SeriesReminderCell owner;
    private final int reminderId;

    private ReminderDeleteTransaction(SeriesReminderCell owner, int reminderId) {
        this.owner = owner;
        this.reminderId = reminderId;
    }

    public static Realm.Transaction create(SeriesReminderCell owner, int reminderId) {
        return new ReminderDeleteTransaction(owner, reminderId);
    }

    @Override
    public void execute(Realm realm) {
        owner.deleteReminderById(reminderId, realm);
    }
}
