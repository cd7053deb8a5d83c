// Stand-in for the pwittchen "swipe" library (com.github.pwittchen:swipe 0.1.0), which is not
// served: the listener of Swipe's gestures.
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public interface SwipeListener {
    void onSwipingLeft(MotionEvent event);

    void onSwipedLeft(MotionEvent event);

    void onSwipingRight(MotionEvent event);

    void onSwipedRight(MotionEvent event);

    void onSwipingUp(MotionEvent event);

    void onSwipedUp(MotionEvent event);

    void onSwipingDown(MotionEvent event);

    void onSwipedDown(MotionEvent event);
}
