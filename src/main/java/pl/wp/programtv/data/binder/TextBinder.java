/*
 * Binds a plain text heading into a CategoryViewHolder's title and copies the stored position onto
 * the holder. It reports view type 0 and ignores clicks.
 */
package pl.wp.programtv.data.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import pl.wp.programtv.componets.settings.CategoryViewHolder;

public class TextBinder implements ItemBinder {

    private String text;
    private int position;

    public TextBinder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        // The cast requires the adapter to supply a CategoryViewHolder for view type 0.
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        vh.titleView.setText(text);
        vh.position = position;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
