package pl.wp.programtv.logging;

import android.graphics.Point;
import android.support.v7.widget.Toolbar;

/**
 * Anchor point for the view with viewId inside the toolbar, looked up again on every call.
 */
public class ToolbarAnchorPoint implements com.github.a.a.a.b_2 {

    private final Toolbar toolbar;
    private final int viewId;

    public ToolbarAnchorPoint(Toolbar toolbar, int viewId) {
        this.toolbar = toolbar;
        this.viewId = viewId;
    }

    @Override
    public Point a() {
        return new com.github.a.a.a.c(toolbar.findViewById(viewId)).a();
    }
}
