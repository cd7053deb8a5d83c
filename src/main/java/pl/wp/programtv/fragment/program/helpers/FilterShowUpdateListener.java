/*
 * Animator update listener that hands every frame of the head-cell show animation to
 * ToolbarScrollAnimator.setFilterHeightForShow, which writes the animated value into the head
 * cell's height.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class FilterShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private FilterShowUpdateListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new FilterShowUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setFilterHeightForShow(animation);
    }
}
