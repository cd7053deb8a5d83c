/*
 * Builds an in-gallery interstitial view from a response and returns it for the caller to place.
 * With an HTML body, the body renders in a non-scrolling WebView sized from the response's dp
 * size, shrunk evenly to fit the screen when too big and placed by the response's gravity; a tap
 * on the full-screen container opens the link. Without a body, a centred ImageView of the
 * response's size is filled from a URL by Picasso, with a spinner, or from a base64 image. The
 * size fields are shared between makeAdvertView and the fitting helper, which must run after they
 * are set.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.customcomponent.WebViewNoScroll;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeInterstitialInGallery implements ISaggitariusFactory {

    private float mDownPosX, mDownPosY, mUpPosX, mUpPosY;
    /**
     * Advert width and height in pixels, set by makeAdvertView and shrunk in place by the fitting
     * helper.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Screen width and height in pixels, from the display metrics.
     */
    private float mScreenWidth;
    private float mScreenHeight;
    private float MOVE_THRESHOLD_DP;

    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }

    /**
     * When the advert is taller or wider than the screen, shrinks mWidth and mHeight by the
     * smaller of the two ratios, so both fit and the aspect ratio holds. It then sets the
     * WebView's initial scale to that ratio times density times 100. Example: density 2, an advert
     * of 400x800 dp is 800x1600 px on a 720x1280 screen; scaleH 0.8, scaleW 0.9, so scale 0.8,
     * size 640x1280 and initial scale (int)(0.8*100*2) = 160. An advert that already fits is left
     * unchanged.
     */
    private void checkAdvertSizeUpdateValuesAndWebviewScale(WebView webViewAdvert) {
        if (mHeight > mScreenHeight || mWidth > mScreenWidth) {
            float scaleH = mScreenHeight / mHeight;
            float scaleW = mScreenWidth / mWidth;
            float scale;
            if (scaleH < scaleW) {
                scale = scaleH;
            } else {
                scale = scaleW;
            }
            mHeight *= scale;
            mWidth *= scale;

            int initialScale = (int) (scale * 100.0f * webViewAdvert.getContext().getResources().getDisplayMetrics().density);
            webViewAdvert.setInitialScale(initialScale);
        }
    }

    @Override
    public View makeAdvertView(final Context pContext, final Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
        FrameLayout lMainContainer;

        if (pResponse.getContent().getBody() != null) {

            // The response size is in dp; multiplying by density gives pixels.
            mWidth = pResponse.getContent().getSize().getWidth() * pContext.getResources().getDisplayMetrics().density;
            mHeight = pResponse.getContent().getSize().getHeight() * pContext.getResources().getDisplayMetrics().density;
            mScreenHeight = pContext.getResources().getDisplayMetrics().heightPixels;
            mScreenWidth = pContext.getResources().getDisplayMetrics().widthPixels;

            lMainContainer = new FrameLayout(pContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lMainContainer.setLayoutParams(params);
            lMainContainer.setBackground(new ColorDrawable(Color.TRANSPARENT));

            final WebViewNoScroll webViewAdvert = new WebViewNoScroll(pContext);
            webViewAdvert.setVerticalScrollBarEnabled(false);
            webViewAdvert.setHorizontalScrollBarEnabled(false);

            // Default initial scale is density times 100. checkAdvertSizeUpdateValuesAndWebviewScale
            // replaces it when the ad must shrink to fit the screen.
            int initialScale = (int) (pContext.getResources().getDisplayMetrics().density * 100.0f);
            webViewAdvert.setInitialScale(initialScale);

            checkAdvertSizeUpdateValuesAndWebviewScale(webViewAdvert);

            //ustawienie rozmiaru reklamy
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mWidth, (int) mHeight);
            // Horizontal and vertical gravity flags are ORed into one value that places the
            // WebView inside the full-screen container.
            layoutParams.gravity = (pResponse.getContent().getAlign().getGravityH()) | pResponse.getContent().getAlign().getGravityV();
            webViewAdvert.setLayoutParams(layoutParams);

            webViewAdvert.setWebChromeClient(new WebChromeClient());
            webViewAdvert.getSettings().setJavaScriptEnabled(true);
            webViewAdvert.getSettings().setSupportZoom(false);
            // Loaded as UTF-8 HTML with no base URL and no history URL, after JavaScript has been
            // enabled above.
            webViewAdvert.loadDataWithBaseURL(null, pResponse.getContent().getBody(), "text/html", "UTF-8", null);
            webViewAdvert.setBackgroundColor(Color.TRANSPARENT);

            lMainContainer.addView(webViewAdvert);

            // The listener is on the container, not the WebView. External links open through
            // ACTION_VIEW; others open in the library's web view activity.
            lMainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when there is no link URL.
                    if (pResponse.getContent().getLinkURL() != null) {
                        if (pResponse.getContent().isExternalLink()) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pResponse.getContent().getLinkURL()));
                            pContext.startActivity(i);
                        } else {
                            SaggitariusWebView.openWebViewActivity(pContext, pResponse.getContent().getLinkURL());
                        }
                    }
                }
            });
        } else {
            lMainContainer = new FrameLayout(pContext);

            // setForegroundGravity positions only a foreground drawable; the image is centred by
            // its own CENTER gravity below.
            lMainContainer.setForegroundGravity(Gravity.CENTER);
            lMainContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            final ImageView advertNativeImage = new ImageView(pContext);
            // Sized from the response's dp size times density, with none of the screen fitting the
            // HTML branch applies.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (pResponse.getContent().getSize().getWidth() * pContext.getResources().getDisplayMetrics().density), (int) (pResponse.getContent().getSize().getHeight() * pContext.getResources().getDisplayMetrics().density));
            layoutParams.gravity = Gravity.CENTER;
            advertNativeImage.setLayoutParams(layoutParams);

            advertNativeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pResponse.getContent().getLinkURL() == null) {
                        return;
                    }
                    if (pResponse.getContent().isExternalLink()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pResponse.getContent().getLinkURL()));
                        pContext.startActivity(i);
                    } else {
                        SaggitariusWebView.openWebViewActivity(pContext, pResponse.getContent().getLinkURL());
                    }
                }
            });

            lMainContainer.addView(advertNativeImage);

            // The spinner is added after the image, so it draws on top; it hides on load success
            // and stays on error. A base64 image is shown at once without a spinner, and with
            // neither source the image stays empty.
            if (pResponse.getContent().getNativeImage() != null && pResponse.getContent().getNativeImage().length() > 0) {
                final ProgressBar lProgressBar = new ProgressBar(pContext);
                FrameLayout.LayoutParams layoutParamsPB = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsPB.gravity = Gravity.CENTER;
                lProgressBar.setLayoutParams(layoutParamsPB);
                lMainContainer.addView(lProgressBar);

                Picasso.with(pContext).load(pResponse.getContent().getNativeImage()).into(advertNativeImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        lProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else if (pResponse.getContent().getNativeImageBase64() != null && pResponse.getContent().getNativeImageBase64().length() > 0) {
                advertNativeImage.setImageBitmap(pResponse.getContent().getNativeImageFromBase64());
            }
        }

        return lMainContainer;
    }

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }
}
