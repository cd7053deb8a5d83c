/*
 * Builds a medium-rectangle Google Mobile Ads banner whose ad unit ID is the response body, and
 * returns an empty wrapper at once. The AdView is put into the wrapper only when an ad loads, so
 * before that, or after a failure, the wrapper shows nothing. Only makeAdvertView builds anything;
 * the other factory methods return null.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeRectangleAdMob implements ISaggitariusFactory {

    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig pConfig, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        return null;
    }

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig config, IAdvertViewConfig pConfig, View pView, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        return null;
    }

    @Override
    public View makeAdvertView(final Context pContext, final Response pResponse, final SaggitariusConfig config, ViewGroup pParent, IAdvertViewConfig pConfig, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        final FrameLayout wrapper = new FrameLayout(pContext);
        // Full width and wrap-content height, so the empty wrapper takes no height until an ad
        // arrives.
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final AdView mAdView = new AdView(pContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdView.setLayoutParams(params);

        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(pResponse.getContent().getBody());

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mAdView != null && wrapper != null) {
                    // Removing children first lets onAdLoaded run again, for example when the ad
                    // refreshes, without re-adding an AdView that already has a parent, which
                    // Android rejects with an exception.
                    wrapper.removeAllViews();
                    wrapper.addView(mAdView);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (wrapper != null) {
                    // On failure the wrapper stays empty, and its padding is reset so it takes no
                    // room.
                    wrapper.setPadding(0, 0, 0, 0);
                }
            }
        });

        // Devices listed here are served test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("09BA7A9C9830371CB6439991B61323F5")
                .addTestDevice("A4FDF6DA9E7EE1C622298BEFFBDAB50F")
                .addTestDevice("00BD03555B10056A27F72EE25C2A66FE")
                .build();

        mAdView.loadAd(adRequest);

        return wrapper;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }
}
