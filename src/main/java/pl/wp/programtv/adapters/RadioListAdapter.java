/*
 * Base for single-choice lists of Long values, with one radio button per row. The subclass
 * implements onBindViewHolder and calls bindRow from it to set the check state and the click
 * handling. A tap stores the value, redraws every row so only the picked one stays checked, then
 * notifies the listener.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import pl.wp.programtv.old.R;

/**
 * A list of values of which one can be picked, a radio button a row. Subclasses give each row its
 * text and say whether it can be picked.
 */
public abstract class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final List<Long> items;
    /**
     * Null until the first pick; getSelected returns it as is.
     */
    private Long selected;
    private SelectionListener listener;

    public RadioListAdapter(Context context, List<Long> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindRow(final RadioViewHolder radioViewHolder, int position) {
        final Long item = items.get(position);
        // Compared with equals, so an equal Long from another list still matches; a null selection
        // checks no row.
        radioViewHolder.radioButton.setChecked(item.equals(selected));
        radioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(item);
            }
        });
    }

    private void select(Long item) {
        selected = item;
        // Redraws all rows so the previously checked button clears.
        notifyDataSetChanged();
        if (listener != null) {
            // The listener runs after the redraw has been requested, and only when one was set.
            listener.onSelected();
        }
    }

    /**
     * @return the picked value, or null while none is picked
     */
    public Long getSelected() {
        return selected;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelected();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        final RadioButton radioButton;

        RadioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_radio_list_title);
            radioButton = (RadioButton) itemView.findViewById(R.id.item_radio_list_button);
        }

        /**
         * Greys out the whole row; a disabled itemView does not fire its click listener, so the
         * row cannot be picked.
         */
        public void setEnabled(boolean enabled) {
            itemView.setEnabled(enabled);
            titleView.setEnabled(enabled);
            radioButton.setEnabled(enabled);
        }
    }
}
