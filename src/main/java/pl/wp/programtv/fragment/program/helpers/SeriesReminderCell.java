/*
 * Shows the series reminder row for a serial program. With no series reminder the row has an empty
 * bell that starts the set-reminder flow; with one, it shows the reminder's lead time and a bell
 * that deletes it. While binding, a series reminder also causes a single reminder for this program
 * that is not linked to a series reminder to be deleted. Deletes run as async Realm transactions
 * whose success callbacks tell the SectionsController a reminder was removed.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import io.realm.Realm;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.fragment.audition.SectionsController;
import pl.wp.programtv.old.R;

public class SeriesReminderCell extends BaseProgramCell {
    private SectionsController listener;

    public SeriesReminderCell(AuditionViews holder, SectionsController listener) {
        super(holder);
        // listener is set only after super returns, so it is still null while bindProgram runs
        // from the base constructor; only the async delete callbacks read it.
        this.listener = listener;
    }

    @Override
    protected void bindProgram() {
        if (!program.isValid() || !program.isLoaded()) {
            return;
        }
        bindSeries();
    }

    public void bindSeries() {
        if (!program.isValid() || !program.isLoaded()) {
            return;
        }
        // Non-serial programs hide the whole row and stop here.
        if (!program.isSerial()) {
            holder.serialReminderSet.setVisibility(View.GONE);
            return;
        }
        holder.serialReminderSet.setVisibility(View.VISIBLE);
        showNextEpisodeTitle();
        final SeriesReminder seriesReminder = findSeriesReminder();
        if (seriesReminder == null) {
            showSetReminderButton();
        } else {
            showReminderTime(seriesReminder);
            final Reminder reminder = findReminder();
            // A reminder for this program with no series link is deleted once a series reminder
            // for the title exists; one already linked to a series reminder is kept.
            if (reminder != null && reminder.getSeriesReminder() == null) {
                removeReminder(reminder);
            }
        }
    }

    private void showNextEpisodeTitle() {
        if (program.getStation() != null) {
            holder.serialReminderText.setText(String.format(context.getString(R.string.str_program_holder_first_start_next_episode), program.getStation().getTitle()));
        }
    }

    private SeriesReminder findSeriesReminder() {
        return Realm.getDefaultInstance().where(SeriesReminder.class).equalTo("programTitle", program.getTitle()).findFirst();
    }

    private Reminder findReminder() {
        return Realm.getDefaultInstance().where(Reminder.class).equalTo("program.id", program.getId()).findFirst();
    }

    private void removeReminder(Reminder attachedReminder) {
        // The reminder is looked up again by its id and the id is read from that result, so
        // findFirst must find a row.
        int id = Realm.getDefaultInstance().where(Reminder.class)
                .equalTo("id", attachedReminder.getId())
                .findFirst()
                .getId();
        // Only the int id goes to the background transaction, since Realm objects are tied to the
        // thread that loaded them.
        Realm.getDefaultInstance().executeTransactionAsync(ReminderDeleteTransaction.create(this, id), ReminderDeletedCallback.create(this));
    }

    final void deleteReminderById(int id, Realm realm) {
        Reminder.delete(context, realm, id);
    }

    final void onReminderDeleted() {
        listener.onReminderRemoved();
    }

    private void showSetReminderButton() {
        holder.nextEpisodeText.setText("");
        holder.nextEpisodeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dzwonek_unfilled));
        holder.nextEpisodeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_audition_bell_frame));
        // This bell goes through the base class's callback instead of opening the screen directly.
        holder.nextEpisodeButton.setOnClickListener(BellClickListener.create(this));
    }

    final void onBellClick(View v) {
        callback.invoke();
    }

    private void showReminderTime(final SeriesReminder seriesReminder) {
        // Dividing the lead time by 60 gives the minutes shown, e.g. 900 becomes 15.
        final int minutesAhead = (int) (seriesReminder.getTimeAhead() / 60);
        holder.nextEpisodeText.setText(
                String.format(context.getString(R.string.str_program_holder_first_part_bell_reminder), minutesAhead));
        holder.nextEpisodeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dzwonek));
        holder.nextEpisodeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_audition_bell_frame));
        // The listener keeps this SeriesReminder, so a click deletes the one bound here.
        holder.nextEpisodeButton.setOnClickListener(SeriesReminderClickListener.create(this, seriesReminder));
    }

    final void onSeriesBellClick(SeriesReminder reminder, View view) {
        removeSeriesReminder(reminder);
    }

    @Override
    protected void onReminderRequested() {
        // Reached through scheduleRefresh only when the fragment's action lock is free.
        openSetReminder();
    }

    private void openSetReminder() {
        final Intent intent = new Intent(context,
                ActivitySetReminder.class);
        intent.putExtra("programId", program.getId());
        // isSeries marks this as a series request; the favourite panel's button sends only
        // programId.
        intent.putExtra("isSeries", true);
        // 842 is the request code of the set-reminder screen
        fragment.startActivityForResult(intent,
                842);
        ((AppCompatActivity) context).overridePendingTransition(
                R.anim.activity_slide_up, R.anim.activity_no_change);
        ((ActivityProgram) context).setHomeUpEnabled(false);
    }

    private void removeSeriesReminder(final SeriesReminder seriesReminder) {
        // A reminder deleted in the meantime is invalid and is ignored.
        if (!seriesReminder.isValid()
                || !seriesReminder.isLoaded()) {
            return;
        }
        // The title is read from a fresh query, so a plain String rather than the Realm object
        // goes to the background transaction; the query must find a match.
        final String title = Realm.getDefaultInstance()
                .where(SeriesReminder.class)
                .equalTo("programTitle", seriesReminder.getProgramTitle())
                .findFirst()
                .getProgramTitle();
        // Success notifies the SectionsController; failure is only logged.
        Realm.getDefaultInstance().executeTransactionAsync(
                SeriesReminderDeleteTransaction.create(this, title),
                SeriesReminderDeletedCallback.create(this),
                ErrorLogCallback.getInstance());
    }

    final void deleteSeriesReminderByTitle(String programTitle, Realm realm) {
        // Runs on the transaction's realm inside the background thread.
        SeriesReminder.delete(context, realm, programTitle);
    }

    final void onSeriesReminderDeleted() {
        listener.onReminderRemoved();
    }
}
