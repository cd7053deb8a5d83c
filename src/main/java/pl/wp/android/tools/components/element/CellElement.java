/*
 * The view id is fixed at construction, and each subclass decides in apply how to fill the view
 * found for it.
 */
package pl.wp.android.tools.components.element;

import android.view.View;

/**
 * Fills one child view, found by its id, of a cell.
 */
public abstract class CellElement {
	protected final int viewId;

	protected CellElement(int viewId) {
		this.viewId = viewId;
	}

	public int getViewId() {
		return viewId;
	}

	public abstract void apply(View view);
}
