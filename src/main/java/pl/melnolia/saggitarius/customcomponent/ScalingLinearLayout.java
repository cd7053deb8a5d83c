/*
 * Adds one call that sets the view's horizontal and vertical scale together.
 */
package pl.melnolia.saggitarius.customcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that scales its content equally in both directions (carousel pages).
 */
public class ScalingLinearLayout extends LinearLayout {

	public ScalingLinearLayout(Context context) {
		super(context);
	}

	public ScalingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		// Scales about the view's pivot: 0.8 draws it at 80% on both axes and leaves its measured
		// size unchanged.
		setScaleX(scale);
		setScaleY(scale);
	}
}
