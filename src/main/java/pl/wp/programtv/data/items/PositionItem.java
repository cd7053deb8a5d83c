/*
 * A search-list row of view type 4 that passes its stored integer position to the more-stations
 * holder's bindPosition. It has no title and ignores clicks.
 */
package pl.wp.programtv.data.items;

import android.content.Context;

import pl.wp.programtv.adapters.SearchAdapter;

public class PositionItem implements ListItem {

    private int position;

    public PositionItem(int position) {
        this.position = position;

    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holderTest, Context c) {
        ((SearchAdapter.MoreStationsHolder) holderTest).bindPosition(position);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick() {

    }
}
