/*
 * Holds a fixed text and visibility, and apply casts the view to TextView and sets both each time.
 */
package pl.wp.android.tools.components.element;

import android.view.View;
import android.widget.TextView;

/**
 * Sets the text of a TextView and shows or hides it.
 */
public class TextElement extends CellElement {
	private final String text;
	private final boolean visible;

	/**
	 * Visible by default.
	 */
	public TextElement(int viewId, String text) {
		this(viewId, text, true);
	}

	public TextElement(int viewId, String text, boolean visible) {
		super(viewId);
		this.text = text;
		this.visible = visible;
	}

	@Override
	public void apply(View view) {
		TextView textView = (TextView) view;
		textView.setText(text);
		// Uses GONE rather than INVISIBLE, so a hidden text takes no space.
		textView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
