// Stand-in for the pwittchen "swipe" library (com.github.pwittchen:swipe 0.1.0), which is not
// served: tells a SwipeListener of swipes seen in the touch events it is handed.
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public class Swipe {
    public static final int SWIPING_THRESHOLD = 20;
    public static final int SWIPED_THRESHOLD = 100;

    private SwipeListener listener;
    private float xDown;
    private float yDown;

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event, SWIPING_THRESHOLD, true);
                break;
            case MotionEvent.ACTION_UP:
                return onMove(event, SWIPED_THRESHOLD, false);
        }
        return false;
    }

    private boolean onMove(MotionEvent event, int threshold, boolean swiping) {
        float dx = event.getX() - xDown;
        float dy = event.getY() - yDown;
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > threshold) {
            if (dx > 0) {
                if (swiping) listener.onSwipingRight(event); else listener.onSwipedRight(event);
            } else {
                if (swiping) listener.onSwipingLeft(event); else listener.onSwipedLeft(event);
            }
            return true;
        }
        if (Math.abs(dy) > threshold) {
            if (dy > 0) {
                if (swiping) listener.onSwipingDown(event); else listener.onSwipedDown(event);
            } else {
                if (swiping) listener.onSwipingUp(event); else listener.onSwipedUp(event);
            }
            return true;
        }
        return false;
    }
}
