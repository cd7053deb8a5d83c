/*
 * Displays a web page in a WebView with a progress bar, taking the URL, title and share flag from
 * the launching intent's extras. bindViews reads those extras before setupToolbar uses the title
 * and initListeners loads the URL; the base class's call order guarantees this. Links tapped
 * inside the page load in this same view, except store links, which go to another app. The
 * optional share menu sends the URL as plain text.
 */
package pl.wp.programtv.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

public class ActivityWebView extends ActivityBase
{

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Set from the intent extras in bindViews. When the intent has no extras these keep their
	 * defaults, false and null.
	 */
	public boolean shareEnabled;

	public String url;
	public String title;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initListeners()
	{
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only when progress reaches 100 and shown again at any lower
				// value, for example when a new link starts loading.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing the market details prefix is sent to another app through
				// ACTION_VIEW instead of being loaded in the page.
				if (url.contains("market://details?id=")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app on the device can open this link; stay on the current page.
					}
				} else {
					webView.loadUrl(url);
				}
				// The URL is handled here in both branches, so the WebView does not load it again.
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	protected void bindViews()
	{
		webView = (WebView) findViewById(R.id.activity_webview_webview);
		progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			url = extras.getString("KEY_BUNDLE_URL");
			title = extras.getString("KEY_TITLE_NAME");
			shareEnabled = extras.getBoolean("BUNDLE_SHARE_ENABLED");
		}
	}

	@Override
	protected void setupToolbar(Toolbar toolbar, ActionBar actionBar)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
	}

	/**
	 * The share action is offered only when the opener allowed it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (shareEnabled)
		{
			getMenuInflater().inflate(R.menu.activity_webview_menu, menu);
		}
		// Returning true shows the menu even when nothing was inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up closes this screen with finish, which runs the base class's exit animation, instead
		// of the base class's onBackPressed route.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		if (item.getItemId() == R.id.activity_webview_share)
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			// The page URL is the shared text, and the title serves as both the subject and the
			// chooser heading.
			share.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(share, title));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		webView.onResume();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_webview;
	}
}
