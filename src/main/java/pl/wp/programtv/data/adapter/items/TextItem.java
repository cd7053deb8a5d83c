/*
 * Row showing one plain text label: bind writes it into a CategoryViewHolder's title view, and
 * getViewType returns 0 so the adapter creates that holder for it.
 */
package pl.wp.programtv.data.adapter.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import pl.wp.programtv.componets.settings.CategoryViewHolder;

public class TextItem implements ListItem {

    private String text;

    public TextItem(final String text) {
        this.text = text;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        ((CategoryViewHolder) holder).titleView.setText(text);
    }

    @Override
    public int getViewType() {
        return 0;
    }

}
