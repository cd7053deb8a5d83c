/*
 * Keeps its own checked flag in step with the button through a wrapping listener that also calls
 * the caller's listener.
 */
package pl.wp.android.tools.components.element;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Sets the state of a check box or switch and listens to its changes.
 */
public class CheckBoxElement extends CellElement {
	private final CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Not final: it is updated whenever the user toggles, so a later apply on a recycled row
	 * restores the user's choice rather than the initial one.
	 */
	private boolean checked;

	public CheckBoxElement(int viewId, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
		super(viewId);
		this.listener = listener;
		this.checked = checked;
	}

	@Override
	public void apply(View view) {
		CompoundButton button = (CompoundButton) view;
		// The listener is set after the state, so filling a recycled row reports no change.
		button.setOnCheckedChangeListener(null);
		button.setChecked(checked);
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is stored first, and then the caller's listener is told.
				checked = isChecked;
				listener.onCheckedChanged(buttonView, isChecked);
			}
		});
	}
}
