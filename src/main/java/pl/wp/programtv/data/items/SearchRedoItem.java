/*
 * A search-list row of view type 6 that offers to repeat a search for its text. bind writes the
 * text into the special holder and registers itself for clicks. onClick sends a local broadcast
 * with the redo-search action and the text under the QUERY extra, and the receiver reruns the
 * search.
 */
package pl.wp.programtv.data.items;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import pl.wp.programtv.adapters.SearchAdapter;

/**
 * Zrodło: SearchAdapter
 * Klasa odpowiedzialna za wyswietlanie danych w polu ponow wyszukiwanie
 */
public class SearchRedoItem implements ListItem {

    private String text;
    private Context context;

    public SearchRedoItem(String text, Context c) {
        this.text = text;
        context = c;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {
        SearchAdapter.SpecialHolder holderSpecial = (SearchAdapter.SpecialHolder) holder;
        holderSpecial.text.setText(text);
        holderSpecial.item = this;
        // Replaces the constructor's context with the adapter's, and onClick uses that context to
        // send the broadcast.
        context = c;
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setAction("pl.wp.programtv.activity.search.REDO_SEARCH");
        intent.putExtra("QUERY", getTitle());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
