/*
 * Animator update listener that passes each frame of the station title grow animation to
 * setToolbarHeightForShow, which sets the title's layout height to the animated value.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class ToolbarShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private ToolbarShowUpdateListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new ToolbarShowUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setToolbarHeightForShow(animation);
    }
}
