/*
 * Common base for the app's screens. onCreate calls setupContent, which inflates getLayoutId, runs
 * bindViews, sets up the toolbar, then calls initListeners and setUpData in that fixed order, so
 * subclasses can read extras in bindViews and rely on them later. The base context is wrapped with
 * CalligraphyContextWrapper. Between onResume and onPause the activity is registered with
 * ObserverRegistry and isActivityResumed reports true. The overridden start and finish methods
 * apply the app's slide and fade transitions.
 */
package pl.wp.programtv.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import pl.wp.android.tools.support.Observer;
import pl.wp.android.tools.support.ObserverRegistry;
import pl.wp.programtv.old.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ActivityBase extends AppCompatActivity implements Observer
{

	protected Toolbar toolbar;

	private boolean resumed = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupContent();
	}

	protected void setupContent()
	{
		setContentView(this.getLayoutId());
		bindViews();
		// The toolbar is looked up after bindViews, so setupToolbar can use fields that bindViews
		// filled. A layout without R.id.toolbar hides the platform action bar instead.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) setupToolbar(toolbar, actionBar);
		}
		else
		{
			if (getActionBar() != null) getActionBar().hide();
		}
		initListeners();
		setUpData();
	}

	/**
	 * Loads what the screen shows, once its views and listeners are set up.
	 */
	protected void setUpData()
	{
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onPause undoes this, so the registration lasts only while the activity is resumed.
		ObserverRegistry.getInstance().register(this);
		this.resumed = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ObserverRegistry.getInstance().unregister(this);
		this.resumed = false;
	}

	/**
	 * The toolbar's up arrow goes back, as the back button does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void hideKeyboard()
	{
		View view = this.getCurrentFocus();
		// When nothing has focus there is no window token to pass, so the call is skipped.
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// The transition must be set right after finish or start for the system to apply it to
		// that switch.
		overridePendingTransition(R.anim.activity_scale_fade_in, R.anim.activity_slide_out_to_right);
	}

	@Override
	public void finishAffinity()
	{
		super.finishAffinity();
		overridePendingTransition(R.anim.activity_scale_fade_in, R.anim.activity_slide_out_to_right);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_scale_fade_out);
	}

	@Override
	public void startActivity(Intent intent, Bundle options)
	{
		super.startActivity(intent, options);
		overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_scale_fade_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_scale_fade_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_scale_fade_out);
	}

	/**
	 * Called only when the layout has a toolbar and AppCompat returns an action bar for it.
	 */
	protected abstract void setupToolbar(Toolbar toolbar, ActionBar actionBar);

	protected void initListeners()
	{
	}

	protected abstract void bindViews();

	protected abstract int getLayoutId();

	/**
	 * Width in pixels of the default display, taken from its current metrics.
	 */
	public int getScreenWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public boolean isActivityResumed()
	{
		return resumed;
	}
}
