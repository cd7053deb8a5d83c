package pl.melnolia.saggitarius.factory;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.utils.SaggitariusHelpers;

public class AdvertTypeInterstitialResponsive implements ISaggitariusFactory {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this factory.
     */
    private Handler mHandler = new Handler();
    /**
     * Auto-close task; it dismisses whatever mDialog holds when it runs, so a later makeAdvertView
     * call on the same instance changes which dialog it closes.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                if (Saggitarius.getInstance().isLogsEnabled())
                    Log.e("Saggitarius", "Error on auto closing interstitial");
                e.printStackTrace();
            }
        }
    };
    /**
     * Advert height and width in pixels, set only on the size-based path and possibly reduced by
     * checkAdvertSizeUpdateValuesAndWebviewScale.
     */
    private float mHeight;
    private float mWidth;
    /**
     * Display size in pixels, the bound the advert size is checked against.
     */
    private float mScreenHeight;
    private float mScreenWidth;
    private Dialog mDialog;
    private FrameLayout mFrameLayout;

    /**
     * Shrinks the advert only when either side reaches 90% of the screen, and keeps its aspect
     * ratio by applying the smaller fit factor to both sides. On a 1080x1920 screen with a
     * 1200x800 advert, 1200 >= 972, so widthScale = 972/1200 = 0.81 and heightScale = 1728/800 =
     * 2.16. The factor 0.81 is used, which gives 972x648, and at density 3 the initial scale is
     * 243.
     */
    private void checkAdvertSizeUpdateValuesAndWebviewScale(WebView webView) {
        if (mHeight >= mScreenHeight * 0.9 || mWidth >= mScreenWidth * 0.9) {
            float heightScale = mScreenHeight * 0.9f / mHeight;
            float widthScale = mScreenWidth * 0.9f / mWidth;

            float scale = heightScale < widthScale ? heightScale : widthScale;

            mHeight *= scale;
            mWidth *= scale;
            // The WebView initial scale is a percentage of physical pixels, so density is folded
            // in to render the content at the shrunk size.
            webView.setInitialScale((int) (100 * scale * webView.getContext().getResources().getDisplayMetrics().density));
        }
    }

    @Override
    public View makeAdvertView(final Context pContext, final Response pResponse, final SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig pConfig, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        // Asks the singleton to close its dialogs before a new one is built.
        Saggitarius.getInstance().closeAllDialogs();

        WebView webView = new WebView(pContext);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Returning true for ACTION_MOVE consumes drags, so the advert cannot be scrolled, while
        // taps still reach the WebView and can trigger links.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        FrameLayout.LayoutParams advertLayoutParams;

        if (pResponse.getContent().getProportion() != null) {
            // Proportion path: the themed dialog window is stretched to the screen size and the
            // advert is centred in it.
            mDialog = new Dialog(pContext, R.style.FullScreenDialogTheme);
            Point screenSize = SaggitariusHelpers.getScreenSize(pContext);

            WindowManager.LayoutParams size = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the theme's other window settings; only
            // width and height are overridden.
            size.copyFrom(mDialog.getWindow().getAttributes());
            size.width = screenSize.x;
            size.height = screenSize.y;

            mDialog.getWindow().setAttributes(size);

            if (pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                advertLayoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SaggitariusHelpers.getAdvertHeightBasedOnProportion(screenSize, pResponse.getContent().getProportion()));
            } else {
                //In landscape fill the screen when requested, otherwise size the advert by its proportion
                if (pResponse.getContent().getProportion().equals("fill")) {
                    advertLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    // A square whose side is the landscape screen height is passed, so the advert
                    // is as wide as the screen is tall, and the helper computes its height as if
                    // the screen were that square. On a 1920x1080 landscape screen the advert is
                    // 1080 pixels wide.
                    Point fakeSize = new Point(screenSize.y, screenSize.y);
                    advertLayoutParams =
                            new FrameLayout.LayoutParams(screenSize.y, SaggitariusHelpers.getAdvertHeightBasedOnProportion(fakeSize, pResponse.getContent().getProportion()));
                }
            }

            advertLayoutParams.gravity = Gravity.CENTER;
        } else {
            mDialog = new Dialog(pContext);
            // The title feature has to be requested before setContentView below, otherwise Android
            // throws.
            mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Without a size, the advert starts at full display size and the check below then
            // shrinks it by 0.9 on both sides. A given size is in dp and is multiplied by density
            // into pixels.
            if (pResponse.getContent().getSize() == null) {
                mWidth = pContext.getResources().getDisplayMetrics().widthPixels;
                mHeight = pContext.getResources().getDisplayMetrics().heightPixels;
            } else {
                mWidth = pResponse.getContent().getSize().getWidth() * pContext.getResources().getDisplayMetrics().density;
                mHeight = pResponse.getContent().getSize().getHeight() * pContext.getResources().getDisplayMetrics().density;
            }

            mScreenHeight = pContext.getResources().getDisplayMetrics().heightPixels;
            mScreenWidth = pContext.getResources().getDisplayMetrics().widthPixels;

            checkAdvertSizeUpdateValuesAndWebviewScale(webView);

            advertLayoutParams = new FrameLayout.LayoutParams((int) mWidth, (int) mHeight);
            // The horizontal and vertical gravity flags are OR-ed, so the advert is placed on both
            // axes.
            advertLayoutParams.gravity = pResponse.getContent().getAlign().getGravityH() | pResponse.getContent().getAlign().getGravityV();
        }

        mFrameLayout = new FrameLayout(pContext);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(frameLayoutParams);
        // Together with the transparent WebView background, this leaves the area around the advert
        // without an opaque fill.
        mFrameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(mFrameLayout, frameLayoutParams);

        webView.setLayoutParams(advertLayoutParams);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation cancels the pending auto-close before it is handled.
                mHandler.removeCallbacks(mRunnable);
                if (url.equals("close://")) {
                    mDialog.dismiss();
                } else {
                    if (pResponse.getContent().isExternalLink()) {
                        // External links go to a browsable activity; clearing the component and
                        // selector leaves the choice of handler to the system's URL matching.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            pContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (Saggitarius.getInstance().isLogsEnabled()) {
                                Log.e("Saggitarius", "No activity found to open url: " + url);
                            }
                        }
                    } else
                        SaggitariusWebView.openWebViewActivity(pContext, url);
                    mDialog.dismiss();
                }
                // Returning true means the WebView never loads the URL itself.
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        // The HTML is base64-encoded so characters such as '#' and '%' are not read as URL syntax
        // by loadData. The bytes are UTF-8 to match the declared charset.
        webView.loadData(Base64.encodeToString(pResponse.getContent().getBodyWithNativeSupport().getBytes("UTF-8"), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");

        webView.setBackgroundColor(Color.TRANSPARENT);

        mFrameLayout.addView(webView);

        if (pResponse.getContent().getDuration() > 0)
            mHandler.postDelayed(mRunnable, pResponse.getContent().getDuration() * 1000);

        // Not cancelable, so the back key does not dismiss it.
        mDialog.setCancelable(false);
        mDialog.show();

        Saggitarius.getInstance().registerDialog(mDialog);

        // Returns null because the advert lives in its own dialog, leaving nothing for the caller
        // to attach.
        return null;
    }

    /**
     * All work happens in makeAdvertView; createView, fillView and getDefaultConfig return null.
     */
    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig pConfig, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        return null;
    }

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig config, IAdvertViewConfig pConfig, View pView, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }
}
