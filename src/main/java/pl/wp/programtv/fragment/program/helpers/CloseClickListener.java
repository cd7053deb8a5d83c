/*
 * Click listener for the series panel's cancel button; each click goes to
 * FavouriteAndLikeCell.onCloseClick, which hides the panel and brings back the share and like row.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final FavouriteAndLikeCell owner;

    private CloseClickListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FavouriteAndLikeCell owner) {
        return new CloseClickListener(owner);
    }

    @Override
    public final void onClick(final View v) {
        owner.onCloseClick(v);
    }
}
