/*
 * Holds the title text view of a settings category cell for a RecyclerView adapter, plus a public
 * position field it never sets itself.
 */
package pl.wp.programtv.componets.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pl.wp.programtv.old.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public int position;
    public TextView titleView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.cell_settings_category_title);
    }
}
