/*
 * Marker type for adapter rows; it adds nothing to ViewBinder.
 */
package pl.wp.programtv.data.adapter.items;

import pl.wp.programtv.data.items.ViewBinder;

public interface ListItem extends ViewBinder {

}
