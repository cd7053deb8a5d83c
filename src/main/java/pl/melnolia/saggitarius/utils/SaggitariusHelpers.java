/*
 * Stateless helpers: one reads the screen size, and the other turns a proportion string into an
 * advert height.
 */
package pl.melnolia.saggitarius.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures for sizing adverts.
 */
public class SaggitariusHelpers {

    /**
     * Screen size in pixels: x is the width, y the height.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Height for an advert whose height is the given proportion of the screen width; "fill" takes
     * the whole screen height.
     */
    public static int getAdvertHeightBasedOnProportion(Point screenSize, String proportion) {
        // Calling equals on the literal keeps a null proportion from failing here.
        if ("fill".equals(proportion)) {
            return screenSize.y;
        }
        // A width of 1080 with "0.5" gives 540. The product is truncated toward zero, and text
        // that is not a number throws NumberFormatException.
        return (int) (screenSize.x * Float.parseFloat(proportion));
    }
}
