/*
 * Shows the reminder screen in one container. bindViews adds ReminderFragment to it, and a click
 * on the container swaps in ReminderTimerFragment. The swap goes on the back stack, so back brings
 * the first fragment back instead of closing the screen.
 */
package pl.wp.programtv.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.fragment.ReminderFragment;
import pl.wp.programtv.fragment.ReminderTimerFragment;
import pl.wp.programtv.old.R;

public class ActivityReminder extends ActivityBase
{
	private FrameLayout container;

	@Override
	protected void initListeners()
	{
		//nothing to do here...
	}

	@Override
	protected void bindViews()
	{
		container = (FrameLayout) findViewById(R.id.activity_reminder_container);
		ReminderFragment containerFragment = new ReminderFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_reminder_container, containerFragment);
		transaction.commit();
		// The listener is on the container view itself, so a click anywhere in it that no child
		// view consumes opens the timer fragment.
		container.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDetailFragment();
			}
		});
	}

	private void showDetailFragment()
	{
		ReminderTimerFragment containerFragment = new ReminderTimerFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_reminder_container, containerFragment);
		// Recording the replace lets back undo it, and each click pushes one more entry.
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_reminder;
	}

	@Override
	protected void setupToolbar(Toolbar toolbar, ActionBar actionBar)
	{

	}
}
