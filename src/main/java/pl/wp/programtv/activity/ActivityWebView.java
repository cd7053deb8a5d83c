package pl.wp.programtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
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
				if (url.contains("market://details?id=")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					webView.loadUrl(url);
				}
				// The method returns false in both branches, so the WebView also handles the URL
				// itself.
				return false;
			}
		});
		// JavaScript and DOM storage are turned on before the first loadUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(url);
	}

	/**
	 * url, title and shareEnabled stay unset when the intent carries no extras. initListeners()
	 * then loads whatever url holds.
	 */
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

	}

	/**
	 * The WebView is paused and resumed together with the activity.
	 */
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
	public int getLayoutId2()
	{
		return R.layout.activity_webview;
	}
}
