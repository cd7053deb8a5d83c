/*
 * Builds a cell's view in two ways: inflate makes a fresh view from the layout and applies every
 * element directly, and bind refills a recycled view through its ViewCache. Elements run in the
 * order they were added, each against the child with its view id. The payload takes no part in
 * inflating or binding.
 */
package pl.wp.android.tools.components.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import pl.wp.android.tools.components.Styled;
import pl.wp.android.tools.components.ViewCache;
import pl.wp.android.tools.components.element.CellElement;

/**
 * A cell made of elements, each filling one child view of the cell's layout; the payload is the
 * object the cell shows.
 */
public abstract class CellComponent implements CellLayout {
	private final ArrayList<CellElement> elements = new ArrayList<CellElement>();
	private Object payload;

	public CellComponent() {
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public void addElements(CellElement[] cellElements) {
		// Appends without checking for duplicates, so an element added twice is applied twice.
		elements.addAll(Arrays.asList(cellElements));
	}

	@Override
	public abstract int getLayoutId();

	@Override
	public View inflate(LayoutInflater inflater, Styled owner, ViewGroup parent) {
		// With attachToRoot false, the parent only supplies layout parameters, and the caller
		// attaches the view.
		View view = inflater.inflate(getLayoutId(), parent, false);
		for (CellElement element : elements) {
			element.apply(view.findViewById(element.getViewId()));
		}
		return view;
	}

	/**
	 * Child views are looked up once per recycled row and kept in the row's {@link ViewCache}.
	 */
	@Override
	public void bind(View view, LayoutInflater inflater, Styled owner) {
		// The view's tag must already be a ViewCache. inflate sets no tag, so whoever creates the
		// row view has to attach one.
		ViewCache factory = (ViewCache) view.getTag();
		for (CellElement element : elements) {
			View child = factory.getView(element.getViewId());
			// A missing entry means this child is bound for the first time. findViewById may also
			// return null when the layout lacks the id, and that null is passed to storeView too.
			if (child == null) {
				child = view.findViewById(element.getViewId());
				factory.storeView(child, element.getViewId());
			}
			element.apply(child);
		}
	}
}
