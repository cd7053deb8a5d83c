/*
 * Click listener for the bell shown when a series reminder exists. It keeps that SeriesReminder
 * and passes it, with the clicked view, to SeriesReminderCell.onSeriesBellClick, which deletes the
 * reminder if it is still valid.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

import pl.wp.programtv.data.model.SeriesReminder;

final class SeriesReminderClickListener implements View.OnClickListener {
    private final SeriesReminderCell owner;
    private final SeriesReminder reminder;

    private SeriesReminderClickListener(SeriesReminderCell owner, SeriesReminder reminder) {
        this.owner = owner;
        this.reminder = reminder;
    }

    public static View.OnClickListener create(SeriesReminderCell owner, SeriesReminder reminder) {
        return new SeriesReminderClickListener(owner, reminder);
    }

    @Override
    public final void onClick(final View view) {
        owner.onSeriesBellClick(reminder, view);
    }
}
