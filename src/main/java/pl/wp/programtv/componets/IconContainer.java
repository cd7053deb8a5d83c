/*
 * A LinearLayout built in code; its attribute set is null, so only the theme attribute
 * defStyleAttr gives it a style.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds a page indicator's icons, styled by the given theme attribute.
 */
class IconContainer extends LinearLayout {

  IconContainer(Context context, int defStyleAttr) {
    super(context, null, defStyleAttr);
  }
}
