/*
 * Builds native advert views in two steps: createView inflates the layout that an
 * IAdvertViewConfig names, and fillView binds a Response to the title, image and WebView ids from
 * that config, then attaches a click handler for the advert link. makeAdvertView runs both in
 * order, passing the inflated mView into fillView. Both steps write the shared mConfig, using the
 * supplied config or, when it is null, the one from getDefaultConfig. A view id of zero or below
 * makes fillView skip that part.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.utils.SaggitariusHelpers;

//Simple class for making advert views
public abstract class ANativeFactory implements ISaggitariusFactory {

    /**
     * The view inflated by the latest createView call; makeAdvertView hands it to fillView.
     */
    protected View mView;
    /**
     * Overwritten by every createView and fillView call with the config that call uses.
     */
    protected IAdvertViewConfig mConfig;


    public ANativeFactory() {

    }

    //Make new view, create and fill
    @Override
    public View makeAdvertView(Context pContext, Response pResponse, SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig iViewConfig, final SaggitariusAdvertClickHandler saggitariusAdvertClickHandler) throws Exception {

        // createView must run first: fillView below receives mView, which only createView assigns.
        createView(pContext, pResponse, config, pParent, iViewConfig, saggitariusAdvertClickHandler);
        return fillView(pContext, pResponse, config, iViewConfig, mView, saggitariusAdvertClickHandler);
    }

    //Create new view
    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig iViewConfig, final SaggitariusAdvertClickHandler saggitariusAdvertClickHandler) throws Exception {
        // A null view config falls back to the subclass default.
        if (iViewConfig == null) {
            mConfig = getDefaultConfig();
        } else {
            mConfig = iViewConfig;
        }

        // Inflated with no root and not attached, so pParent is not used here and the caller must
        // add the returned view to a parent.
        mView = LayoutInflater.from(pContext).inflate(mConfig.getLayoutId(), null, false);
        return mView;
    }


    //Fill view with values from Response pResponse
    @Override
    public View fillView(final Context pContext, final Response pResponse, final SaggitariusConfig config, IAdvertViewConfig iViewConfig, View pView, final SaggitariusAdvertClickHandler saggitariusAdvertClickHandler) throws Exception {

        if (Saggitarius.getInstance().isLogsEnabled()) {
            Log.i("Saggitarius", "= Filling =");
        }

        try {

            // A null pView skips all binding and comes back as null.
            if (pView != null) {

                // The choice is repeated because fillView can be called on its own with a view
                // inflated elsewhere.
                if (iViewConfig == null) {
                    mConfig = getDefaultConfig();
                } else {
                    mConfig = iViewConfig;
                }


                // A zero id means the layout has no such view; several AdvertConfigs entries
                // return 0 for the parts they lack.
                if (mConfig.getTitleTextViewId() > 0) {

                    TextView titleView = pView.findViewById(mConfig.getTitleTextViewId());

                    // The title is set only when both the view and the response title exist;
                    // otherwise the layout's own text stays.
                    if (titleView != null && pResponse.getNativeResponse().getTitle() != null) {
                        if (Saggitarius.getInstance().isLogsEnabled()) {
                            Log.i("Saggitarius", "Setting title: " + pResponse.getNativeResponse().getTitle());
                        }
                        titleView.setText(pResponse.getNativeResponse().getTitle());
                    }
                }

                if (mConfig.getImageViewId() > 0) {

                    ImageView imageView = pView.findViewById(mConfig.getImageViewId());

                    if (imageView != null) {

                        if (pResponse.getContent().getSize() != null) {

                            imageView.requestLayout();

                            // The content size is in dp and is scaled by display density to
                            // pixels, e.g. 300x250 at density 2.0 gives 600x500 px.
                            imageView.getLayoutParams().height = (int) (pResponse.getContent().getSize().getHeight() * pContext.getResources().getDisplayMetrics().density);
                            imageView.getLayoutParams().width = (int) (pResponse.getContent().getSize().getWidth() * pContext.getResources().getDisplayMetrics().density);
                        }

                        //Load image either from base64 or from url
                        if (pResponse.getNativeResponse().getImage() != null) {
                            if (Saggitarius.getInstance().isLogsEnabled()) {
                                Log.i("Saggitarius", "Using base64 image");
                            }
                            // A ready bitmap takes precedence; the URL download below runs only
                            // when there is no bitmap and the URL is non-empty.
                            imageView.setImageBitmap(pResponse.getNativeResponse().getImage());
                        } else if (pResponse.getNativeResponse().getImageUrl() != null && pResponse.getNativeResponse().getImageUrl().length() > 0) {
                            if (Saggitarius.getInstance().isLogsEnabled()) {
                                Log.i("Saggitarius", "Downloading image: " + pResponse.getNativeResponse().getImageUrl());
                            }
                            SaggitariusUtils.loadImageFromUrl(pContext, pResponse.getNativeResponse().getImageUrl(), imageView);

                        }
                    }
                }


                if (mConfig.getWebViewId() > 0) {
                    //Prepare webview and load creative
                    WebView webView = (WebView) pView.findViewById(mConfig.getWebViewId());

                    // The WebView is set up only for a non-empty HTML body; otherwise it stays as
                    // the layout defines it.
                    if (webView != null && pResponse.getContent().getBody() != null && pResponse.getContent().getBody().length() > 0) {

                        if (pResponse.getContent().getSize() != null) {

                            webView.requestLayout();

                            webView.getLayoutParams().height = (int) (pResponse.getContent().getSize().getHeight() * pContext.getResources().getDisplayMetrics().density);
                            webView.getLayoutParams().width = (int) (pResponse.getContent().getSize().getWidth() * pContext.getResources().getDisplayMetrics().density);
                            // Initial scale is the density truncated to int, times 100, e.g.
                            // density 2.75 gives 200 percent.
                            webView.setInitialScale(((int) pContext.getResources().getDisplayMetrics().density) * 100);
                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setLoadWithOverviewMode(true);
                        }

                        // A proportion, when present, replaces the size-based layout params set
                        // above and turns wide viewport and overview mode back off.
                        if (pResponse.getContent().getProportion() != null) {
                            Point screen = SaggitariusHelpers.getScreenSize(pContext);

                            if (pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                                // In portrait, height comes from the proportion helper; a native
                                // banner matches the parent width instead of the screen width.
                                if (pResponse.getType() == AdvertType.ADVERT_TYPE.NATIVE_BANNER.getAdvertTypeId()) {
                                    webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SaggitariusHelpers.getAdvertHeightBasedOnProportion(screen, pResponse.getContent().getProportion())));
                                } else {
                                    webView.setLayoutParams(new FrameLayout.LayoutParams(screen.x, SaggitariusHelpers.getAdvertHeightBasedOnProportion(screen, pResponse.getContent().getProportion())));
                                }

                            } else {

                                if (pResponse.getType() == AdvertType.ADVERT_TYPE.NATIVE_BANNER.getAdvertTypeId()) {
                                    // In landscape the height is computed inline as screen width
                                    // times the proportion parsed as a float, e.g. screen.x 1920
                                    // with "0.25" gives 480 px; a proportion that is not a number
                                    // throws NumberFormatException, which the outer catch
                                    // swallows.
                                    webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screen.x * Float.valueOf(pResponse.getContent().getProportion()))));
                                } else {
                                    // For other advert types both sides derive from screen.y, e.g.
                                    // 1080 with "0.5" gives a 1080 by 540 WebView.
                                    webView.setLayoutParams(new FrameLayout.LayoutParams(screen.y, (int) (screen.y * Float.valueOf(pResponse.getContent().getProportion()))));
                                }

                            }

                            webView.getSettings().setUseWideViewPort(false);
                            webView.getSettings().setLoadWithOverviewMode(false);

                        }

                        if (Saggitarius.getInstance().isLogsEnabled()) {
                            Log.i("Saggitarius", "Setting up webview");
                        }

                        webView.setVisibility(View.VISIBLE);
                        webView.setVerticalScrollBarEnabled(false);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.setPadding(0, 0, 0, 0);
                        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        // Returning true for ACTION_MOVE consumes drags so the creative cannot be
                        // scrolled, while taps still reach the WebView.
                        webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
                        webView.setWebChromeClient(new WebChromeClient());
                        // Every navigation from the creative is intercepted; returning true keeps
                        // the WebView itself from loading the URL, and isExternalLink chooses
                        // between an external app and the in-app WebView activity.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(final WebView pWebView, final String pUrl) {

                                if (pResponse.getContent().isExternalLink()) {
                                    SaggitariusWebView.openInExternalApp(pContext, pUrl);
                                } else {
                                    SaggitariusWebView.openWebViewActivity(pContext, pUrl);
                                }
                                return true;
                            }
                        });

                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setSupportZoom(false);

                        // With a null base URL, relative links in the HTML have no site to resolve
                        // against.
                        webView.loadDataWithBaseURL(null, pResponse.getContent().getBody(), "text/html", "UTF-8", null);

                        // Colour 0 is fully transparent, so whatever lies behind the WebView shows
                        // through.
                        webView.setBackgroundColor(0);
                    }
                }

                // The click handler covers the whole advert root; clicks do nothing but log when
                // the response has no link URL.
                pView.setOnClickListener(view -> {
                    if (pResponse.getNativeResponse().getLinkUrl() != null) {

                        if (pResponse.getContent().isExternalLink()) {
                            // External links go to any app that handles ACTION_VIEW for the URL.
                            pContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pResponse.getNativeResponse().getLinkUrl())));
                        } else {
                            SaggitariusWebView.openWebViewActivity(pContext, pResponse.getNativeResponse().getLinkUrl());
                        }
                    } else {
                        if (Saggitarius.getInstance().isLogsEnabled()) {
                            Log.w("Saggitarius", "Skipping on click event on advert! Wrong link url.");
                        }
                    }
                });

            }
        } catch (Exception ex) {
            // Any failure while binding is printed and swallowed, so the caller still gets pView
            // back, possibly only partly filled.
            ex.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Exception at creating native view");
            }
        }
        return pView;
    }
}
