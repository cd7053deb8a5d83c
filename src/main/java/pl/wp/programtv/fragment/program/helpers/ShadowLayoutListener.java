/*
 * Global-layout listener that forwards to ToolbarShadowHelper.updateShadowHeight. Because that
 * method unregisters this listener, the shadow is sized once, after the first layout pass.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.ViewTreeObserver;

final class ShadowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ToolbarShadowHelper helper;

    private ShadowLayoutListener(ToolbarShadowHelper helper) {
        this.helper = helper;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(ToolbarShadowHelper helper) {
        return new ShadowLayoutListener(helper);
    }

    @Override
    public void onGlobalLayout() {
        helper.updateShadowHeight();
    }
}
