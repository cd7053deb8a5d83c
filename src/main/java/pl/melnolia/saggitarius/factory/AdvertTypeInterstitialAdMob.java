/*
 * Shows a Google Mobile Ads interstitial whose ad unit id comes from the response body.
 * makeAdvertView creates the ad, requests it, and shows it from the listener once it loads. It
 * returns null because the ad shows itself; createView, getDefaultConfig and fillView also return
 * null.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeInterstitialAdMob implements ISaggitariusFactory {

    /**
     * Interstitial from the latest makeAdvertView call; requestNewInterstitial loads into this
     * field, so the field must be set first.
     */
    InterstitialAd mAd;

    private void requestNewInterstitial() {
        // Builds the request with two device ids attached through addTestDevice() before building it with build().
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("09BA7A9C9830371CB6439991B61323F5").addTestDevice("00BD03555B10056A27F72EE25C2A66FE").build();
        mAd.loadAd(adRequest);
    }

    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }

    @Override
    public View makeAdvertView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {

        mAd = new InterstitialAd(pContext);
        // The response body is used as the ad unit id, not as markup.
        mAd.setAdUnitId(pResponse.getContent().getBody());

        requestNewInterstitial();

        // Shows the ad as soon as it finishes loading; only onAdLoaded is overridden, so a failed
        // load shows nothing.
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAd.show();
            }
        });

        return null;
    }

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }
}
