/*
 * Draws a speech-bubble shape sized from an anchor view: a filled rectangle across the view's
 * width, a filled downward triangle centred at its bottom edge, and a grey outline around both.
 * The anchor's size and the arrow dimension are read on every draw, so the shape follows the
 * view's current size. Alpha and colour filter calls are ignored.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import pl.wp.programtv.old.R;

public class ArrowBubbleDrawable extends Drawable {

    /**
     * Fill colour of the body and arrow; the outline colour is fixed in draw.
     */
    private int color;
    private View anchorView;
    private Paint paint = new Paint();
    private Context context;
    /**
     * Reused on every draw and recomputed from the anchor's current size.
     */
    private RectF bounds = new RectF();

    public ArrowBubbleDrawable(View anchorView, Context context, int color) {
        this.anchorView = anchorView;
        this.context = context;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {

        // Colour and style are set again on each draw because the previous draw leaves the shared
        // paint grey and stroke-only.
        paint.setColor(color);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = anchorView.getWidth();
        // The body stops one arrow height, plus one pixel, above the view's bottom: a 200x100 view
        // with a 10 px arrow gives a body bottom of 91.
        bounds.bottom = anchorView.getHeight() + 1 - context.getResources().getDimensionPixelSize(R.dimen.DIM_FIFTONG_ARROW);

        canvas.drawRoundRect(bounds, 0, 0, paint);
        // The arrow dimension is both the half-width of the arrow's base and its height: for the
        // view above, the base runs from x 90 to 110 at y 91 and the tip sits at (100, 100).
        Point arrowLeft = new Point(anchorView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.DIM_FIFTONG_ARROW), (int) bounds.bottom);
        Point arrowRight = new Point(anchorView.getWidth() / 2 + context.getResources().getDimensionPixelSize(R.dimen.DIM_FIFTONG_ARROW), (int) bounds.bottom);
        Point arrowTip = new Point(anchorView.getWidth() / 2, anchorView.getHeight());
        Path path = new Path();

        path.setFillType(Path.FillType.WINDING);
        path.lineTo(arrowLeft.x, arrowLeft.y);
        path.lineTo(arrowRight.x, arrowRight.y);
        path.lineTo(arrowTip.x, arrowTip.y);
        path.lineTo(arrowLeft.x, arrowLeft.y);

        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.parseColor("#9b9ea2"));
        paint.setStyle(Paint.Style.STROKE);
        Path borderPath = new Path();

        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        Point top_left = new Point(0, 0);
        Point top_right = new Point(anchorView.getWidth(), 0);
        Point bottom_right = new Point(anchorView.getWidth(), (int) bounds.bottom);
        Point bottom_left = new Point(0, (int) bounds.bottom);

        // Outline of the bubble including the arrow
        borderPath.lineTo(top_left.x, top_left.y);
        // The outline runs clockwise round the rectangle and dips down through the arrow between
        // the two bottom corners.
        borderPath.lineTo(top_right.x, top_right.y);
        borderPath.lineTo(bottom_right.x, bottom_right.y);
        borderPath.lineTo(arrowRight.x, arrowRight.y);
        borderPath.lineTo(arrowTip.x, arrowTip.y);
        borderPath.lineTo(arrowLeft.x, arrowLeft.y);
        borderPath.lineTo(bottom_left.x, bottom_left.y);
        borderPath.lineTo(top_left.x, top_left.y);
        canvas.drawPath(borderPath, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
