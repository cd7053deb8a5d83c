/*
 * Adapter that lists CellLayouts from an ItemSource and lets each one inflate or bind its own
 * view. refresh pulls a new list and rebuilds the layout-id-to-view-type map that getItemViewType
 * and getViewTypeCount read. getView reuses a recycled view only when its ViewHolder tag holds the
 * same layout id.
 */
package pl.wp.android.tools.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import pl.wp.android.tools.components.cell.CellLayout;

import java.util.ArrayList;
import java.util.HashMap;

class ItemAdapter extends BaseAdapter {
	final int noType = -1;
	private final LayoutInflater inflater;
	private final ItemSource source;
	private final Styled owner;
	private HashMap<Integer, Integer> typeIds = new HashMap<Integer, Integer>();
	/**
	 * Empty until the first refresh, so getCount is 0 before then.
	 */
	private ArrayList<CellLayout> items = new ArrayList<CellLayout>();

	public ItemAdapter(LayoutInflater inflater, ItemSource source, Styled owner) {
		super();
		this.inflater = inflater;
		this.source = source;
		this.owner = owner;
	}

	public synchronized void refresh() {
		items = source.getItems();
		// Types are rebuilt right after the list is replaced, so every layout id in the new list
		// has an index.
		rebuildTypeIds();
	}

	// maps every distinct layout id to a consecutive view type index
	private void rebuildTypeIds() {
		typeIds.clear();
		for (CellLayout layout : items) {
			Integer key = layout.getLayoutId();
			// Example: ids A, B, A, C give A=0, B=1, C=2, and the second A keeps 0.
			if (!typeIds.containsKey(key))
				typeIds.put(key, typeIds.size());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		if ((position >= 0) && (position < items.size())) {
			// Ids are hash codes, which is why hasStableIds reports false.
			return items.get(position).hashCode();
		}
		return -1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		Integer value = typeIds.get(items.get(position).getLayoutId());
		return value != null ? value : 0;
	}

	@Override
	public int getViewTypeCount() {
		int size = typeIds.size();
		// An empty list still reports one type, because list views reject a count below 1.
		return size < 1 ? 1 : size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellLayout layout = items.get(position);

		// A view is inflated fresh when none is recycled or the recycled one was built for another
		// layout id; otherwise it is rebound.
		if (convertView == null || ((ViewCache) convertView.getTag()).getViewType() != layout
				.getLayoutId()) {
			convertView = layout.inflate(inflater, owner, parent);
			convertView.setTag(new ViewHolder(layout.getLayoutId()));
		} else {
			layout.bind(convertView, inflater, owner);
		}

		return convertView;
	}

	/**
	 * Reorders the list held since the last refresh in place; no observer is notified here.
	 */
	public void swapItems(int pos1, int pos2) {
		CellLayout temp = items.get(pos1);
		items.set(pos1, items.get(pos2));
		items.set(pos2, temp);
	}
}
