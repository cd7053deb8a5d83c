/*
 * ListView marked as Styled that shows an ItemSource through an ItemAdapter, passing itself as the
 * owner for cell inflation and binding. The four-argument constructor wires the adapter at once.
 * With the other constructors, initAdapter must run before refresh, since refresh uses the
 * adapter.
 */
package pl.wp.android.tools.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

public class XdList extends ListView implements Styled {
	private ItemSource source;
    private ItemAdapter adapter;

	public XdList(Context context) {
		super(context);
	}

	public XdList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XdList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XdList(Context context, LayoutInflater inflater, ItemSource source) {
		super(context);

		this.source = source;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);

		// Both fading edges are turned off for this list.
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);

		initAdapter(inflater, source);
	}

	public void initAdapter(LayoutInflater inflater, ItemSource source) {
		this.source = source;
        adapter =  new ItemAdapter(inflater, this.source, this);

		setAdapter(adapter);
	}

	public void refresh() {
        adapter.refresh();
        // Observers are notified only after the reload, so the list redraws from the new items and
        // view types.
        adapter.notifyDataSetChanged();
	}
}
