/*
 * Shows an advert link inside the app or hands it to another app. openWebViewActivity passes the
 * address in an intent extra, and onCreate reads it back and loads it into a WebView. The progress
 * bar hides once loading reaches 100, and the back control just finishes the activity.
 */
package pl.melnolia.saggitarius.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.melnolia.saggitarius.R;

/**
 * In-app browser for advert links (layout_saggitarius_webview); needs an activity entry in the
 * host app's manifest.
 */
public class SaggitariusWebView extends Activity {
	private static final String EXTRA_URL = "pl.melnolia.saggitarius.EXTRA_URL";

	public static void openWebViewActivity(Context context, String url) {
		Intent intent = new Intent(context, SaggitariusWebView.class);
		intent.putExtra(EXTRA_URL, url);
		// Needed because the caller's context may not be an activity, and starting an activity
		// from another context without this flag fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the link in whichever app handles it; with none, the link is only logged.
	 */
	public static void openInExternalApp(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			if (Saggitarius.getInstance().isLogsEnabled()) {
				Log.e("Saggitarius", "No activity found to open url: " + url);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_saggitarius_webview);

		final ProgressBar bar = (ProgressBar) findViewById(R.id.saggitarius_webview_progress);
		findViewById(R.id.saggitarius_webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView view = (WebView) findViewById(R.id.saggitarius_webview);
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100. The bar becomes invisible rather than gone, so it
				// keeps its space and the layout does not shift.
				bar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening a
		// browser.
		view.setWebViewClient(new WebViewClient());
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		String url = getIntent().getStringExtra(EXTRA_URL);
		// Started without the extra, the activity shows an empty page.
		if (url != null) {
			view.loadUrl(url);
		}
	}
}
