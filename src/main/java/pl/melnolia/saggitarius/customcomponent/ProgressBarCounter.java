/*
 * Shows a countdown number in white, centred over a ProgressBar. A private Runnable is posted
 * through this view's own handler once per second; each run decrements the count, updates the text
 * and reposts itself. Once the count drops below zero, the listener is notified and posting stops.
 * Call setTimeToCount before startCounting to seed the count. Stop, pause and removeCallbacks all
 * just remove the pending runnable, so a later startCounting resumes from the current count.
 */
package pl.melnolia.saggitarius.customcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressBarCounter extends RelativeLayout {
	private ProgressBar mBar;
	private TextView mText;
	/**
	 * The single runnable reused for every tick; its mTime is the live count.
	 */
	private Counter mCounter;
	private OnCountdownCompletionListener mListener;
	
	public ProgressBarCounter(Context context) {
		super(context);
		initialize(context);
	}
	public ProgressBarCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	public ProgressBarCounter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		mBar= new ProgressBar(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mBar.setLayoutParams(params);
		addView(mBar);
		
		mText = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mText.setLayoutParams(params);
		mText.setTextColor(0xffffffff);
		addView(mText);
		
		mCounter = new Counter();
		
	}
	
	public ProgressBarCounter setTimeToCount(long timeToCountTo) {
		mText.setText(Long.toString(timeToCountTo));
		mCounter.setTime(timeToCountTo);
		return this;
	}
	
	/**
	 * Changes only the displayed text, not the counter, so the next tick overwrites it with the
	 * counter's own value.
	 */
	public void setTime(long timeToCountTo) {
		mText.setText(Long.toString(timeToCountTo));
	}
	
	public void startCounting() {
		// The first decrement happens one second later; the starting value is already on screen
		// from setTimeToCount.
		postDelayed(mCounter, 1000);
	}
	public void removeCallbacks() {
		removeCallbacks(mCounter);
	}
	public void stopCounting() {
		removeCallbacks(mCounter);
	}
	public void setOnCountdownCompletitionListener(OnCountdownCompletionListener listener) {
		mListener = listener;
	}
	
	public void pauseCounting() {
		removeCallbacks(mCounter);
	}
	
	private class Counter implements Runnable {
		private long mTime;
		
		public void setTime(long time) {
			mTime = time;
		}
		@Override
		public void run() {
			// Drops any other pending post of this runnable, so calling startCounting twice still
			// leaves a single one-second chain.
			removeCallbacks(this);
			mTime--;
			// Example: seeded with 2, ticks show 1 then 0, and the third tick makes mTime -1 and
			// fires the listener while the text stays at 0.
			if(mTime < 0) {
				if(mListener!=null)
					mListener.countdownCompleted();
			} else {
				mText.setText(Long.toString(mTime));
				postDelayed(this, 1000);
			}
		}
		
	}
	
	public interface OnCountdownCompletionListener {
		void countdownCompleted();
	}

}
