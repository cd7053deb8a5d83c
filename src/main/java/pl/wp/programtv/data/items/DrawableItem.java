/*
 * A search-list row showing an icon and text supplied by the caller, reported to the adapter as
 * view type 5. bind casts the holder to the special holder, fills both views and stores itself in
 * the holder so that a row click reaches onClick.
 */
package pl.wp.programtv.data.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import pl.wp.programtv.adapters.SearchAdapter;

public class DrawableItem implements ListItem {
    private Drawable icon;
    private String text;
    private ClickCallback callback;

    public DrawableItem(String text, Drawable icon, ClickCallback callback) {
        this.text = text;
        this.icon = icon;
        this.callback = callback;

    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {
        // Zrodlo: SearchAdapter
        // Klasa odpowiedzialna za wyswietlanie ikony i tekstu
        SearchAdapter.SpecialHolder holderSpecial = (SearchAdapter.SpecialHolder) holder;
        holderSpecial.text.setText(text);
        holderSpecial.icon.setImageDrawable(icon);
        holderSpecial.item = this;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick() {
        // The item has no click behaviour of its own; whatever the constructor's callback does is
        // the whole action.
        callback.onAction();
    }


    public interface ClickCallback {
        void onAction();
    }
}
