/*
 * Listener for a ValueAnimator that forwards every frame to FiftongViewHome.applyFrameAnimation.
 * The layout params are captured once at creation, so every frame is passed the same params
 * object.
 */
package pl.wp.programtv.componets;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Forwards each animation frame to FiftongViewHome.applyFrameAnimation with the layout params held
 * here.
 */
final class HomeFrameUpdater implements ValueAnimator.AnimatorUpdateListener {
  private final FiftongViewHome home;
  private final RelativeLayout.LayoutParams params;

  private HomeFrameUpdater(FiftongViewHome home, RelativeLayout.LayoutParams params) {
    this.home = home;
    this.params = params;
  }

  public static ValueAnimator.AnimatorUpdateListener create(FiftongViewHome home, RelativeLayout.LayoutParams params) {
    return new HomeFrameUpdater(home, params);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    home.applyFrameAnimation(params, animation);
  }
}
