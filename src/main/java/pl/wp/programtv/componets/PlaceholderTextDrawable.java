/*
 * Draws a placeholder drawable at the size of the given ImageView. It first scales the small TV
 * placeholder image to that size. It then lays out a TextView holding the text into a second
 * bitmap and draws that bitmap shifted down. Nothing is drawn while the ImageView has no size, and
 * both bitmaps and the TextView are created again on each draw call.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wp.programtv.old.R;

/**
 * Placeholder drawable showing the given text over the small TV placeholder image.
 */
public class PlaceholderTextDrawable extends Drawable {

    private ImageView imageView;
    private Paint paint;
    private Context context;
    String text;

    static {
        // Turns on AppCompat support for vector drawables loaded from resources once, when the
        // class loads and before any draw call fetches the placeholder resource.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public PlaceholderTextDrawable(Context context, ImageView imageView, String text) {
        this.imageView = imageView;
        this.context = context;
        this.text = text;

        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the image view has a size
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width > 0 && height > 0) {

            // Draw the placeholder image first
            Bitmap bitmap = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.tv_placeholder_small), width, height);
            // The placeholder bitmap already has the view's size, so it is drawn at the origin
            // without further scaling.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Then draw the text

            TextView textView = new TextView(context);
            styleText(textView);
            drawViewOnCanvas(canvas, textView, width, height);
        }
    }

    private void styleText(TextView text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The TextView has no parent, so these params only take effect through the explicit layout
        // call in drawViewOnCanvas.
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(10);

        text.setText(this.text);
        // Text is capped at two lines and ellipsized at the end, so long titles fit over the
        // placeholder.
        text.setMaxLines(2);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.TRANSPARENT);
    }

    private void drawViewOnCanvas(Canvas canvas, TextView view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The detached TextView is never measured; giving it explicit bounds is what lets it draw
        // its centred text into the offscreen bitmap.
        view.layout(0, 0, width, height);
        view.draw(c);
        // The text bitmap is shifted one pixel left and down by the pager indicator icon height,
        // so the text sits below the top of the placeholder.
        canvas.drawBitmap(bitmap, -1, context.getResources().getDimensionPixelSize(R.dimen.dim_pager_indicator_icon_height), paint);
    }

    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The bounds make the drawable scale to the requested width and height before it is drawn
        // into the new ARGB_8888 bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
