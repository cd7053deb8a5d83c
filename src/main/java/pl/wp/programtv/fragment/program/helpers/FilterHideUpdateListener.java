/*
 * Animator update listener that hands every frame of the head-cell hide animation to
 * ToolbarScrollAnimator.setFilterHeightForHide, which writes the animated value into the head
 * cell's height.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class FilterHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private FilterHideUpdateListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new FilterHideUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setFilterHeightForHide(animation);
    }
}
