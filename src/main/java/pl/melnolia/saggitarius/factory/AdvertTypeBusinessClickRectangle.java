/*
 * Fills an already inflated native advert layout. It finds a WebView by the rectangle config's id
 * and loads the native response's HTML body into it. The WebView is touched only when it exists
 * and the body is non-empty; otherwise the view is returned unchanged. Clicked links leave the
 * card and open externally or in the in-app web view activity, according to the native response's
 * flag. Exceptions during filling are printed and logged, not rethrown.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 * A native factory whose default layout config is the rectangle config.
 */
public class AdvertTypeBusinessClickRectangle extends ANativeFactory{
    @Override
    public View fillView(final Context context, final Response response, SaggitariusConfig config, IAdvertViewConfig advertViewConfig, View view, final SaggitariusAdvertClickHandler clickHandler) throws Exception {
        if (Saggitarius.getInstance().isLogsEnabled()) {
            Log.i("Saggitarius", "= Filling =");
        }

        // A null view skips all work, and null is returned.
        if (view != null) {
            try {
                // mConfig is reassigned on each fill, so the WebView id lookup always uses the
                // rectangle config.
                mConfig = getDefaultConfig();

                // The cast throws ClassCastException if that id belongs to another view type. The
                // catch below handles it.
                WebView webView = (WebView) view.findViewById(mConfig.getWebViewId());

                // A missing WebView, or a null or empty body, leaves the view's visibility and
                // content as they were.
                if (webView != null && response.getNativeResponse().getBodyHTML() != null && response.getNativeResponse().getBodyHTML().length() > 0) {
                    if (Saggitarius.getInstance().isLogsEnabled()) {
                        Log.i("Saggitarius", "Setting up webview");
                    }

                    webView.setVisibility(View.VISIBLE);

                    webView.setVerticalScrollBarEnabled(false);
                    webView.setHorizontalScrollBarEnabled(false);

                    webView.setPadding(0,0,0,0);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    // The initial scale is a percentage of 100 times density; at density 2.0 that
                    // is 200. With the wide viewport and overview mode set below, it governs how
                    // the HTML fits the card.
                    webView.setInitialScale((int) ((100.0f * context.getResources().getDisplayMetrics().density)));
                    // Consuming ACTION_MOVE keeps the card from scrolling while taps still open
                    // links.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                return true;
                            }
                            return false;
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Every navigation is intercepted and routed by the native response's
                            // external-link flag. Returning true keeps the card itself on the
                            // advert HTML.
                            if (response.getNativeResponse().isExternalLink()){
                                SaggitariusWebView.openInExternalApp(context, url);
                            } else {
                                SaggitariusWebView.openWebViewActivity(context, url);
                            }
                            return true;
                        }
                    });
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setSupportZoom(false);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // A null base URL loads the body as data with no origin for relative links,
                    // encoded as UTF-8.
                    webView.loadDataWithBaseURL(null, response.getNativeResponse().getBodyHTML(), "text/html", "utf-8", null);

                    webView.setBackgroundColor(Color.TRANSPARENT);

                }

            } catch (Exception e) {
                // The view is still returned after a failure, possibly only partly configured.
                e.printStackTrace();
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.e("Saggitarius", "Exception at creating native view");
                }
            }
        }

        return view;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getRectangleConfig();
    }

}
