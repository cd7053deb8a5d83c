/*
 * Makes smooth scrolls in a list bring the target item to the top edge instead of just into view.
 * smoothScrollToPosition builds an inner LinearSmoothScroller for each request. That scroller asks
 * the outer manager which way to move, snaps the target to the start edge and uses a slower speed
 * based on screen density.
 */
package pl.wp.programtv.helpers;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class LayoutManagerTopScroll extends LinearLayoutManager {

    private class TopSmoothScroller extends LinearSmoothScroller {


        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LayoutManagerTopScroll.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START lines the target child's top up with the list's top, even when the
            // item is already partly visible.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The library default is 25 ms per inch, so 100 makes scrolling four times slower. On
            // a 400 dpi screen each pixel takes 0.25 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }

    public LayoutManagerTopScroll(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }


    public LayoutManagerTopScroll(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
