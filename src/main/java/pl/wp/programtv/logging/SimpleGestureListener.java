package pl.wp.programtv.logging;

import android.view.MotionEvent;

/**
 * Empty defaults for every callback, so subclasses override only the events they need.
 */
public abstract class SimpleGestureListener implements com.github.b.a.a.b_2 {
    @Override
    public void a(MotionEvent event) {

    }

    @Override
    public void b(MotionEvent event) {

    }

    @Override
    public void c(MotionEvent event) {

    }

    @Override
    public void d(MotionEvent event) {

    }

    @Override
    public void e(MotionEvent event) {

    }

    @Override
    public void f(MotionEvent event) {

    }

    @Override
    public void g(MotionEvent event) {

    }
}
