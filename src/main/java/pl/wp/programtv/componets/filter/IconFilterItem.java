/*
 * Filter tile with a centred text label and an icon in its top-left corner. initContent decodes
 * the icon and sizes three background-coloured rectangles from the icon's dimensions and the
 * stroke width. onDraw paints them after the normal view drawing, then draws the icon on top.
 * Subclasses supply the icon resource, which is read during the base constructor.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.wp.programtv.old.R;

public abstract class IconFilterItem extends FilterItemView {
    private Bitmap icon;

    private Rect iconBounds;
    private Rect horizontalBar;
    private Rect verticalBar;

    private Paint paint;

    public IconFilterItem(Context context, int color, String name) {
        super(context, color, name);
    }

    protected abstract int getIconResources();

    @Override
    protected void initContent() {
        addLabelView();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.colorFiltrBackground));
        // getIconResources runs inside the super constructor, so implementations must return a
        // value that does not depend on their own fields.
        icon = BitmapFactory.decodeResource(getResources(), getIconResources());
        // Example: for a 60x60 icon and a 2px stroke, the horizontal bar is 72x6, the corner
        // square 40x40 (30 + 10) and the vertical bar 6x72; divisions truncate, so a width of 62
        // gives 62 + 12.
        horizontalBar = new Rect(0, 0, icon.getWidth() + icon.getWidth() / 5, getResources().getDimensionPixelOffset(R.dimen.DIM_STROKE_WIDTH) * 3);
        iconBounds = new Rect();
        iconBounds.set(0, 0, icon.getHeight() / 2 + icon.getHeight() / 6, icon.getHeight() / 2 + icon.getHeight() / 6);
        verticalBar = new Rect(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIM_STROKE_WIDTH) * 3, icon.getHeight() + icon.getHeight() / 5);
    }

    protected void addLabelView() {
        TextView textView = new TextView(context);
        textView.setTextSize(getResources().getInteger(R.integer.HOME_FILTER_ITEM_TEXT_SIZE));
        textView.setTextColor(borderColor);
        textView.setText(name);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the label is centred in the tile.
        params.addRule(CENTER_IN_PARENT, -1);
        addView(textView, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDecorations(canvas);
    }

    private void drawDecorations(Canvas canvas) {
        canvas.drawRect(horizontalBar, paint);
        canvas.drawRect(verticalBar, paint);
        canvas.drawRect(iconBounds, paint);
        // The rectangles are drawn first, in the filter background colour, so the icon sits on
        // them at the origin.
        canvas.drawBitmap(icon, 0, 0, paint);
    }
}
