/*
 * Once attached to a RecyclerView as an item touch listener, it claims each gesture in
 * onInterceptTouchEvent and then does nothing with it.
 */
package pl.wp.programtv.componets;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Intercepts every touch event, so the list's items receive none.
 */
public class TouchBlockingItemTouchListener implements RecyclerView.OnItemTouchListener {
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true claims every gesture for onTouchEvent, which ignores it, so items get no
        // taps or scrolls.
        return true;
    }

    /**
     * Intercepted events end here and are consumed without any action.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * Nothing is reset here, because interception depends on no state.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
