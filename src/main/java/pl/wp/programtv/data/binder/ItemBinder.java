/*
 * Extends ViewBinder with a row position setter and a click callback.
 */
package pl.wp.programtv.data.binder;

import android.view.View;

import pl.wp.programtv.data.items.ViewBinder;

public interface ItemBinder extends ViewBinder {

    void setPosition(int position);

    void onClick(View view);

}
