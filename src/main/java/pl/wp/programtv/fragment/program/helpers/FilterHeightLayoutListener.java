/*
 * Global-layout listener that forwards each layout pass to ToolbarScrollAnimator.saveFilterHeight.
 * That method records the station title height and then removes this listener.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.ViewTreeObserver;

final class FilterHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ToolbarScrollAnimator owner;

    private FilterHeightLayoutListener(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(ToolbarScrollAnimator owner) {
        return new FilterHeightLayoutListener(owner);
    }

    @Override
    public void onGlobalLayout() {
        owner.saveFilterHeight();
    }
}
