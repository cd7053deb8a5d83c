/*
 * Sizes views.dropdownShadow once, after overlayText is first laid out. The constructor registers
 * a ShadowLayoutListener, whose callback, updateShadowHeight, removes the listener and sets the
 * shadow height to a base dimension plus the heights of serialReminderSet and rerun, each counted
 * only when visible.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.old.R;

public class ToolbarShadowHelper {

    private Context context;
    private AuditionViews views;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ToolbarShadowHelper(AuditionViews views) {
        this.views = views;
        this.context = views.fragment.getContext();

        registerLayoutListener();
    }

    private void registerLayoutListener() {
        layoutListener = ShadowLayoutListener.create(this);
        views.overlayText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Example: a base of 20 px, with the series row visible at 30 px and rerun not visible, gives
     * 50 px. The view heights are only known after layout, which is why this runs from the layout
     * callback.
     */
    void updateShadowHeight() {
        // Removed first so the size is computed only once.
        unregisterLayoutListener();

        RelativeLayout.LayoutParams shadowParams =
                (RelativeLayout.LayoutParams) views.dropdownShadow.getLayoutParams();

        shadowParams.height = context.getResources()
                .getDimensionPixelOffset(R.dimen.DIM_SHADOW_BASE_HEIGHT);

        if (views.serialReminderSet.getVisibility() == View.VISIBLE) {
            shadowParams.height += views.serialReminderSet.getHeight();

            views.dropdownShadow.setLayoutParams(shadowParams);
        }

        if (views.rerun.getVisibility() == View.VISIBLE) {
            shadowParams.height += views.rerun.getHeight();

            views.dropdownShadow.setLayoutParams(shadowParams);
        }
    }

    /**
     * Same API 16 split as in ToolbarScrollAnimator: the older method name is used below
     * JELLY_BEAN.
     */
    private void unregisterLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.overlayText.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            views.overlayText.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
    }

}
