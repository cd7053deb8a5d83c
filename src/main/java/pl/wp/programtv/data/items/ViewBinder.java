package pl.wp.programtv.data.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Interfejs sluzacy do zbindowania widoku ze stroke'm z danymi
 */
public interface ViewBinder {
    /**
     * @return typ widoku do ktorego bedzie bindowane
     */
    int getViewType();

    /**
     * The holder must be of the concrete type matching getViewType(), or the cast in the
     * implementation fails.
     */
    void bind(RecyclerView.ViewHolder holder, Context c);
}
