package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 *  Each of AdvertTypeX class provides builder of specific html advert view.
 */
public class AdvertTypeAdhessionStandard implements ISaggitariusFactory {

    @Override
    public View makeAdvertView(final Context context, final Response response, SaggitariusConfig saggitariusConfig, final ViewGroup advertisementContainer, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        RelativeLayout lWrapper = new RelativeLayout(context);

        WebView myWebView = new WebView(context);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });


        lWrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Pixel size is response dp times density. For example, 300x100 at density 2.0 gives
        // 600x200.
        RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(
                (int)(response.getContent().getSize().getWidth()*context.getResources().getDisplayMetrics().density),
                (int)(response.getContent().getSize().getHeight()*context.getResources().getDisplayMetrics().density));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        myWebView.setLayoutParams(rlp);
        myWebView.setWebChromeClient(new WebChromeClient());

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("expand://")) {

                    //returns custimized layout
                    AdvertTypeInterstitialResponsive adTypeInterstitial = new AdvertTypeInterstitialResponsive();

                    //prevents throwing IndexOutOfBoundsException
                    if(response.getContentArray().size()>=2) {
                        // This changes the shared response so the interstitial factory reads what
                        // was the second entry first. Once only one entry remains, further clicks
                        // leave it in place.
                        response.getContentArray().remove(0);
                    }

                    try {
                        // The returned view is not used here, so whether the interstitial appears
                        // depends on that factory's own use of advertisementContainer. A null
                        // click handler is passed.
                        adTypeInterstitial.makeAdvertView(context, response, saggitariusConfig, advertisementContainer, layoutConfig, null);
                    } catch (Exception e) {
                        // Failures are logged only when logs are enabled, and the stack trace is
                        // printed regardless. Nothing is rethrown from the callback.
                        if (Saggitarius.getInstance().isLogsEnabled()) {
                            Log.e("Saggitarius", "Error at creating advert Adhession after click");
                        }
                        e.printStackTrace();
                    }
                }
                // Every URL returns true, so the advert WebView never leaves its initial HTML.
                return true;
            }
        });

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSupportZoom(false);
        // A null base URL means the body is loaded as data with no origin for relative links.
        myWebView.loadDataWithBaseURL(null, response.getContent().getBody(), "text/html", "UTF-8", null);
        myWebView.setBackgroundColor(Color.TRANSPARENT);

        lWrapper.addView(myWebView);

        return lWrapper;
    }

    @Override
    public View createView(Context context, Response response, SaggitariusConfig config, ViewGroup rootView, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }

    @Override
    public View fillView(Context context, Response response, SaggitariusConfig config, IAdvertViewConfig layoutConfig, View view, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }
}
