package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.customcomponent.Panel;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 *  Each of AdvertTypeX class provides builder of specific html advert view.
 */
public class AdvertTypeAdhessionFull implements ISaggitariusFactory {
    /**
     * Link handlers read this field when a click happens, not when they are created. They
     * therefore act on whichever Panel this factory instance built most recently.
     */
    private Panel               mPanel;

    @Override
    public View makeAdvertView(final Context context, final Response response, SaggitariusConfig saggitariusConfig, final ViewGroup advertisementContainer, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        RelativeLayout lWrapper = null;

        // Any other size only logs, and only when logs are enabled. lWrapper stays null, so the
        // caller gets null instead of an exception.
        if (response.getContentArray().size() != 2) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Advert content array size invalid! Creation requires content size 2. Got: "+response.getContentArray().size());
            }
        } else {
            lWrapper = new RelativeLayout(context);
            lWrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            WebView myWebView = new WebView(context);
            // Response sizes are multiplied by screen density to get pixels, and the int cast
            // drops fractions. For example, width 320 at density 2.5 gives 800 px, and height 50
            // gives 125 px.
            myWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    (int) (response.getContent().getSize().getWidth() * context.getResources().getDisplayMetrics().density),
                    (int) (response.getContent().getSize().getHeight() * context.getResources().getDisplayMetrics().density)));

            myWebView.setVerticalScrollBarEnabled(false);
            myWebView.setHorizontalScrollBarEnabled(false);

            myWebView.setWebChromeClient(new WebChromeClient());

            // Returning true for every URL keeps the main WebView on its loaded HTML, so links in
            // the main page do nothing.
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setSupportZoom(false);
            myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // With a null base URL, the HTML is loaded as data with no origin, so relative links
            // in the body have nothing to resolve against.
            myWebView.loadDataWithBaseURL(null, response.getContent().getBody(), "text/html", "UTF-8", null);
            myWebView.setBackgroundColor(Color.TRANSPARENT);

            WebView panelWebView = new WebView(context);
            // Same density scaling as the main WebView, but using the second content entry's size.
            panelWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    (int) (response.getContentArray().get(1).getSize().getWidth() * context.getResources().getDisplayMetrics().density),
                    (int) (response.getContentArray().get(1).getSize().getHeight() * context.getResources().getDisplayMetrics().density)));

            panelWebView.setVerticalScrollBarEnabled(false);
            panelWebView.setHorizontalScrollBarEnabled(false);
            // Consuming ACTION_MOVE stops drags from scrolling the panel page. DOWN and UP still
            // pass through, so taps can follow links.
            panelWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });


            panelWebView.setWebChromeClient(new WebChromeClient());

            panelWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.equals("close://")) {
                        if (mPanel != null) {
                            mPanel.setOpen(false, false);
                        }
                    } else {
                        // The second entry's external-link flag chooses between handing the URL to
                        // another app and opening it in the in-app web view activity.
                        if (response.getContentArray().get(1).isExternalLink()){
                            SaggitariusWebView.openInExternalApp(context, url);
                        } else {
                            SaggitariusWebView.openWebViewActivity(context, url);
                        }

                        if (mPanel != null) {
                            mPanel.setOpen(false, false);
                        }
                    }
                    // Every branch returns true, so the panel WebView itself never loads the
                    // clicked URL.
                    return true;
                }
            });

            panelWebView.getSettings().setJavaScriptEnabled(true);
            panelWebView.getSettings().setSupportZoom(false);
            panelWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            panelWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            panelWebView.loadDataWithBaseURL(null, response.getContentArray().get(1).getBody(), "text/html", "UTF-8", null);
            panelWebView.setBackgroundColor(Color.TRANSPARENT);

            // Both WebViews are fully configured before they are given to the Panel with the value
            // 500. The field is assigned here so the panel's link handler can find it on later
            // clicks.
            mPanel = new Panel(context, panelWebView, myWebView, 500);
            mPanel.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the Panel to the bottom of the wrapper and centres it horizontally.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            mPanel.setLayoutParams(rlp);
            lWrapper.addView(mPanel);

        }
        // Null when the content-count check failed, otherwise the wrapper holding the Panel.
        return lWrapper;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        // There is no default config; with createView and fillView below also returning null,
        // makeAdvertView is the only working entry point.
        return null;
    }

    @Override
    public View createView(Context context, Response response, SaggitariusConfig config, ViewGroup rootView, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }

    @Override
    public View fillView(Context context, Response response, SaggitariusConfig config, IAdvertViewConfig layoutConfig, View view, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }
}
