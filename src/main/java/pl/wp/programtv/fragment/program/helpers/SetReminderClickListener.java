/*
 * Click listener for the bell button in the series panel; each click goes to
 * FavouriteAndLikeCell.onSetReminderClick, which opens the set-reminder screen and hides the
 * panel.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

final class SetReminderClickListener implements View.OnClickListener {
    private final FavouriteAndLikeCell owner;

    private SetReminderClickListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FavouriteAndLikeCell owner) {
        return new SetReminderClickListener(owner);
    }

    @Override
    public final void onClick(final View v) {
        owner.onSetReminderClick(v);
    }
}
