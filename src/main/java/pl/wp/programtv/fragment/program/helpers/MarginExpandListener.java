/*
 * Animator update listener that passes each frame to setMarginsForExpand. That method applies the
 * negated animated value as the top margin of the rerun and series views.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class MarginExpandListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private MarginExpandListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new MarginExpandListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setMarginsForExpand(animation);
    }
}
