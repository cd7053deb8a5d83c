/*
 * Forwards each frame of a ValueAnimator to ActivityProgram.applyAnimatedHeight, together with the
 * layout params it was created with. The activity then writes the animated value into those params
 * and reapplies them to the app bar.
 */
package pl.wp.programtv.activity.program;

import android.animation.ValueAnimator;
import android.support.design.widget.CoordinatorLayout;

final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final ActivityProgram activity;
    private final CoordinatorLayout.LayoutParams params;

    private HeightAnimatorListener(ActivityProgram activity, CoordinatorLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ActivityProgram activity, CoordinatorLayout.LayoutParams params) {
        return new HeightAnimatorListener(activity, params);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        activity.applyAnimatedHeight(params, animation);
    }
}
