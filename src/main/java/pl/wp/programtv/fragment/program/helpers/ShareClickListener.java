/*
 * Holds only its owner and hands each clicked view to onShareClick; instances come from create,
 * since the constructor is private.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

/**
 * Adapter that routes every click on the view it is attached to into the owner's share handler.
 */
final class ShareClickListener implements View.OnClickListener {
    private final FavouriteAndLikeCell owner;

    private ShareClickListener(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FavouriteAndLikeCell owner) {
        return new ShareClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on unchanged, so the owner can tell which view was tapped.
        owner.onShareClick(view);
    }
}
