/*
 * Contract for search-list rows: the view type picks the holder, bind fills it, and onClick
 * handles taps.
 */
package pl.wp.programtv.data.items;

import android.content.Context;

import pl.wp.programtv.adapters.SearchAdapter;

public interface ListItem {

    int getViewType();

    void bind(SearchAdapter.BaseHolder holder, Context c);

    String getTitle();


    /**
     * Callback na klikniecie elementu
     */
    void onClick();
}
