/*
 * Animator update listener that passes each frame to setMarginsForCollapse. That method applies
 * the negated animated value as the top margin of the rerun and series views.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.animation.ValueAnimator;

final class MarginCollapseListener implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarScrollAnimator owner;

    private MarginCollapseListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ToolbarScrollAnimator owner) {
        return new MarginCollapseListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setMarginsForCollapse(animation);
    }
}
