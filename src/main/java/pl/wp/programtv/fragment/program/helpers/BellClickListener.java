/*
 * Click listener for the bell shown when a serial program has no series reminder; it forwards each
 * click, with its view, to SeriesReminderCell.onBellClick.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

final class BellClickListener implements View.OnClickListener {
    private final SeriesReminderCell owner;

    private BellClickListener(SeriesReminderCell owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(SeriesReminderCell owner) {
        return new BellClickListener(owner);
    }

    @Override
    public final void onClick(final View view) {
        owner.onBellClick(view);
    }
}
