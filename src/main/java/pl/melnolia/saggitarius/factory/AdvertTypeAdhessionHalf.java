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
public class AdvertTypeAdhessionHalf implements ISaggitariusFactory {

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
        // Converts response dp to pixels. For example, 320x50 at density 3.0 gives 960x150 px.
        RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(
                (int)(response.getContent().getSize().getWidth()*context.getResources().getDisplayMetrics().density),
                (int)(response.getContent().getSize().getHeight()*context.getResources().getDisplayMetrics().density));
        // Pins the WebView to the bottom of the wrapper and centres it horizontally.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        myWebView.setLayoutParams(rlp);
        myWebView.setWebChromeClient(new WebChromeClient());


        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.equals("expand://")) {

                    //returns custimized layout
                    AdvertTypeInterstitialStandard adTypeInterstitial = new AdvertTypeInterstitialStandard();

                    //prevents throwing IndexOutOfBoundsException
                    if (response.getContentArray().size() >= 2) {
                        // This mutates the shared response so the interstitial factory sees the
                        // next entry first. With two entries, the first click leaves one. A second
                        // click then finds one entry and removes nothing.
                        response.getContentArray().remove(0);
                    }

                    try {
                        // A null click handler is passed. Exceptions are logged and printed rather
                        // than rethrown, because this runs inside a WebViewClient callback.
                        View adView = adTypeInterstitial.makeAdvertView(context, response, saggitariusConfig, advertisementContainer, layoutConfig, null);
                        advertisementContainer.addView(adView);
                    } catch (Exception e) {
                        if (Saggitarius.getInstance().isLogsEnabled()) {
                            Log.e("Saggitarius", "Error at creating advert Adhession after click");
                        }
                        e.printStackTrace();
                    }
                }
                // Returning true keeps the advert WebView on its own page whether or not expansion
                // happened.
                return true;
            }
        });

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSupportZoom(false);
        // A null base URL loads the body as data with no origin for relative links.
        myWebView.loadDataWithBaseURL(null, response.getContent().getBody(), "text/html", "UTF-8", null);
        myWebView.setBackgroundColor(Color.TRANSPARENT);

        // The wrapper's only child is the advert WebView.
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
