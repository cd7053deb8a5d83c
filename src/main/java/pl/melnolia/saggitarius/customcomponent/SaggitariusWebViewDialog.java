/*
 * Shows a full-screen dialog with a web page. Each constructor first calls initialize, which
 * installs a bare WebView as content. When the dialog is first shown, onCreate replaces that
 * content with an inflated layout. That layout has a WebView with JavaScript and DOM storage on, a
 * progress bar that tracks loading, and a back button that dismisses the dialog. Dismissing also
 * notifies the optional listener.
 */
package pl.melnolia.saggitarius.customcomponent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.melnolia.saggitarius.R;

public class SaggitariusWebViewDialog extends Dialog {
	/**
	 * Constructors that take no url leave this initial value, and both initialize and onCreate
	 * load it.
	 */
	String mUrl = "";
	IOnDismissListener mListener;

	public SaggitariusWebViewDialog(Context context, String url, IOnDismissListener listener) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mUrl = url;
		initialize(context);
		// Assigned after initialize, which does not use the listener; only this constructor sets
		// one.
		mListener = listener;
	}
	
	public SaggitariusWebViewDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mUrl = url;
		initialize(context);
	}
	
	public SaggitariusWebViewDialog(Context context) {
		super(context);
		initialize(context);
	}

	public SaggitariusWebViewDialog(Context context, int theme) {
		super(context, theme);
		initialize(context);
	}

	protected SaggitariusWebViewDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initialize(context);
	}
	
	/**
	 * Calling show runs onCreate on first display, so the returned dialog already has its layout
	 * and is loading the url.
	 */
	public static SaggitariusWebViewDialog openDialogWithUrl(Context context,
			String url) {
		SaggitariusWebViewDialog dialog = new SaggitariusWebViewDialog(context, url);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_saggitarius_webview);
		fixPaddingForTranslucentBars();

		final ProgressBar bar = (ProgressBar)findViewById(R.id.saggitarius_webview_progress);

		WebView view = (WebView) findViewById(R.id.saggitarius_webview);
		findViewById(R.id.saggitarius_webview_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Any value below 100 shows the bar again, so it reappears whenever a new page
				// starts loading.
				if(newProgress==100) {
					bar.setVisibility(View.INVISIBLE);
				} else
					bar.setVisibility(View.VISIBLE);
			}
		});
		// Setting a plain WebViewClient keeps followed links loading inside this WebView instead
		// of an external browser.
		view.setWebViewClient(new WebViewClient());
		view.getSettings().setLoadsImagesAutomatically(true);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		view.loadUrl(mUrl);
	}

	private void fixPaddingForTranslucentBars() {

	}

	/**
	 * The content set here is replaced by the layout that onCreate sets, so this WebView is only
	 * the content until the dialog is first shown.
	 */
	private void initialize(Context context) {
		WebView view = new WebView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setWebChromeClient(new WebChromeClient());
		view.setWebViewClient(new WebViewClient());
		view.loadUrl(mUrl);
		setContentView(view);
	}
	@Override
	public void dismiss() {
		// The listener runs after the dialog is dismissed, whether from the back button or any
		// other caller of dismiss.
		super.dismiss();
		if(mListener!=null) {
			mListener.onDismiss();
		}
	}
	public interface IOnDismissListener {
		void onDismiss();
	}
}
