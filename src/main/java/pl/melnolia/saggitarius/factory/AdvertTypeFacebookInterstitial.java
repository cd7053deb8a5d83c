/*
 * Creates a com.facebook.ads interstitial for the response and shows it full screen as soon as the
 * SDK reports it loaded. makeAdvertView only starts the load and returns null, so this factory
 * never hands a view to the caller, and its other factory methods also return null. Every listener
 * override except onAdLoaded just calls the base listener, so load errors, clicks and dismissals
 * get no handling here.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeFacebookInterstitial implements ISaggitariusFactory {
    @Override
    public View makeAdvertView(final Context context, Response response, SaggitariusConfig config, ViewGroup internalContainer, IAdvertViewConfig viewConfig, SaggitariusAdvertClickHandler advertClickHandler)  throws Exception
    {
        // The content body is passed as the SDK's placement id, so for this advert type the body
        // has to hold that id rather than markup.
        final InterstitialAd interstitialAd = new InterstitialAd(context, response.getContent().getBody());
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing from the load callback means display timing depends only on the network
                // load; the ad does not use internalContainer.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });
        interstitialAd.loadAd();
        // No view is returned because the interstitial is drawn by the SDK itself once loaded, not
        // placed into the host layout.
        return null;
    }

    @Override
    public View fillView(Context context, Response response, SaggitariusConfig config, IAdvertViewConfig viewConfig, View view, SaggitariusAdvertClickHandler advertClickHandler) throws Exception {
        return null;
    }

    @Override
    public View createView(Context context, Response response, SaggitariusConfig config, ViewGroup internalContainer, IAdvertViewConfig viewConfig, SaggitariusAdvertClickHandler advertClickHandler)
            throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }
}
