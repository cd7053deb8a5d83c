/*
 * Click listener for the favourite area; each click goes to FavouriteAndLikeCell.onFavouriteClick,
 * which sends a like or unlike depending on whether the program is already a favourite.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

final class FavouriteClickListener implements View.OnClickListener {
    private final FavouriteAndLikeCell owner;

    private FavouriteClickListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FavouriteAndLikeCell owner) {
        return new FavouriteClickListener(owner);
    }

    @Override
    public final void onClick(final View view) {
        owner.onFavouriteClick(view);
    }
}
