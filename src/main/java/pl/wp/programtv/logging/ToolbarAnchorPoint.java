/*
 * ShowcaseView target that looks up a toolbar child by id on every getPoint call and returns that
 * view's point through a ViewTarget, so the position follows the current layout.
 */
package pl.wp.programtv.logging;

import android.graphics.Point;
import android.support.v7.widget.Toolbar;

public class ToolbarAnchorPoint implements com.github.amlcurran.showcaseview.targets.Target {

    private final Toolbar toolbar;
    private final int viewId;

    public ToolbarAnchorPoint(Toolbar toolbar, int viewId) {
        this.toolbar = toolbar;
        this.viewId = viewId;
    }

    @Override
    public Point getPoint() {
        return new com.github.amlcurran.showcaseview.targets.ViewTarget(toolbar.findViewById(viewId)).getPoint();
    }
}
