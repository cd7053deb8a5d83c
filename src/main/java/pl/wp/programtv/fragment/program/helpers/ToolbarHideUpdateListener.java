/*
 * Animator update listener that passes each frame of the station title shrink animation to
 * setToolbarHeightForHide, which sets the title's layout height to the animated value.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class ToolbarHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private ToolbarHideUpdateListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new ToolbarHideUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setToolbarHeightForHide(animation);
    }
}
