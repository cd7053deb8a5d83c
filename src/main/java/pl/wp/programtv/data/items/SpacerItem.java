/*
 * An empty search-list row of view type 7: bind draws nothing, it has no title and it ignores
 * clicks, so it only takes up space.
 */
package pl.wp.programtv.data.items;

import android.content.Context;

import pl.wp.programtv.adapters.SearchAdapter;

//pusty obiekt
public class SpacerItem implements ListItem {

    @Override
    public int getViewType() {
        return 7;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick() {

    }

}
