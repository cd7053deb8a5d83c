/*
 * Passes every NestedScrollView scroll change, with all offsets unchanged, to
 * ToolbarScrollAnimator.onScrollChanged. That method decides from scrollY which header animations
 * to start.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.support.v4.widget.NestedScrollView;

final class ScrollChangeAdapter implements NestedScrollView.OnScrollChangeListener {
    private final ToolbarScrollAnimator owner;

    private ScrollChangeAdapter(ToolbarScrollAnimator owner) {
        this.owner = owner;
    }

    public static NestedScrollView.OnScrollChangeListener create(ToolbarScrollAnimator owner) {
        return new ScrollChangeAdapter(owner);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        owner.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
