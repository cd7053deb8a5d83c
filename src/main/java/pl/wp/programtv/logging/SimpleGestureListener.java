/*
 * Adapter for the swipe library's SwipeListener that gives empty bodies to the swiping and swiped
 * callbacks for left, right and up, plus swiping down. Subclasses override only the events they
 * handle; any SwipeListener callbacks without a body here must be implemented by them.
 */
package pl.wp.programtv.logging;

import android.view.MotionEvent;

public abstract class SimpleGestureListener implements com.github.pwittchen.swipe.library.SwipeListener {
    @Override
    public void onSwipingLeft(MotionEvent event) {

    }

    @Override
    public void onSwipedLeft(MotionEvent event) {

    }

    @Override
    public void onSwipingRight(MotionEvent event) {

    }

    @Override
    public void onSwipedRight(MotionEvent event) {

    }

    @Override
    public void onSwipingUp(MotionEvent event) {

    }

    @Override
    public void onSwipedUp(MotionEvent event) {

    }

    @Override
    public void onSwipingDown(MotionEvent event) {

    }
}
