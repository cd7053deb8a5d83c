/*
 * Realm transaction that deletes a series reminder by program title. The title is a plain String
 * read beforehand, and the deletion runs in SeriesReminderCell.deleteSeriesReminderByTitle on the
 * transaction's realm.
 */
package pl.wp.programtv.fragment.program.helpers;

import io.realm.Realm;

final class SeriesReminderDeleteTransaction implements Realm.Transaction {
    private final SeriesReminderCell owner;
    private final String title;

    private SeriesReminderDeleteTransaction(SeriesReminderCell owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    public static Realm.Transaction create(SeriesReminderCell owner, String title) {
        return new SeriesReminderDeleteTransaction(owner, title);
    }

    @Override
    public void execute(Realm realm) {
        owner.deleteSeriesReminderByTitle(title, realm);
    }
}
