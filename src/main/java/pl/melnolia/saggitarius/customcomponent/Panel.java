/*
 * Builds a vertical layout with a content view above a handle, and toggles the content on each
 * finished touch on the handle. setOpen is the only place that changes mIsOpen, so the open flag
 * and the content's visibility always agree.
 */
package pl.melnolia.saggitarius.customcomponent;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * Sliding panel: its content sits above the handle and opens or closes when the handle is
 * tapped. Starts closed.
 */
public class Panel extends LinearLayout {
	private final View mContent;
	private final int mDuration;
	private boolean mIsOpen = false;

	public Panel(Context context, View content, View handle, int duration) {
		super(context);
		setOrientation(VERTICAL);
		mContent = content;
		mDuration = duration;
		addView(content);
		addView(handle);
		content.setVisibility(GONE);
		// The handle keeps its own touch handling; a finished tap also toggles the panel.
		handle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setOpen(!mIsOpen, true);
				}
				// Returning false leaves the event unconsumed, so the handle's own views still
				// react to it.
				return false;
			}
		});
	}

	public void setOpen(boolean open, boolean animate) {
		mIsOpen = open;
		mContent.setVisibility(open ? VISIBLE : GONE);
		if (animate) {
			AlphaAnimation animation = open ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			// The duration is in milliseconds.
			animation.setDuration(mDuration);
			mContent.startAnimation(animation);
		}
	}
}
