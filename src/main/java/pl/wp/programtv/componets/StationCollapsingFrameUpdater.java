/*
 * An animator update listener that passes every frame, together with one fixed LayoutParams
 * object, to the station view's collapsing update. The same params instance is therefore reused
 * for the whole animation. Instances come only from create.
 */
package pl.wp.programtv.componets;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Forwards each animation frame to FiftongViewStation.updateCollapsingFrame with the layout params
 * held here.
 */
final class StationCollapsingFrameUpdater implements ValueAnimator.AnimatorUpdateListener {
  private final FiftongViewStation station;
  private final RelativeLayout.LayoutParams params;

  private StationCollapsingFrameUpdater(FiftongViewStation station, RelativeLayout.LayoutParams params) {
    this.station = station;
    this.params = params;
  }

  /**
   * The only way to build one, since the constructor is private; it is returned as the listener
   * interface.
   */
  public static ValueAnimator.AnimatorUpdateListener create(FiftongViewStation station, RelativeLayout.LayoutParams params) {
    return new StationCollapsingFrameUpdater(station, params);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    station.updateCollapsingFrame(params, animation);
  }
}
