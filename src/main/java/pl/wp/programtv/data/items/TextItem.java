/*
 * A section header row of view type 3 that writes its text into the header holder's title. It
 * returns no title for search and ignores clicks.
 */
package pl.wp.programtv.data.items;

import android.content.Context;

import pl.wp.programtv.adapters.SearchAdapter;

public class TextItem implements ListItem {

    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {
        ((SearchAdapter.HeaderHolder) holder).title.setText(text);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick() {

    }
}
