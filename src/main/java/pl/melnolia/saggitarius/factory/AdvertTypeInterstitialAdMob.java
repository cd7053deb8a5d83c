package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.f;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 * Loads a Google Mobile Ads interstitial for the ad unit in the response body and shows it once it
 * has loaded. No view is returned.
 */
public class AdvertTypeInterstitialAdMob implements ISaggitariusFactory {

    f mAd;

    private void requestNewInterstitial() {
        // Builds the request with two device ids attached through b() before building it with a().
        c adRequest = new c.a_2().b("09CAC2FB2801346C3A13A6FA118D4BC7").b("005AB2DAF47B7E12BC95083C3095BA4B").a();
        mAd.a(adRequest);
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

        mAd = new f(pContext);
        // The response body is passed to the ad object as its ad unit id before the request is
        // made.
        mAd.a(pResponse.getContent().getBody());

        requestNewInterstitial();

        // The listener is attached after the load has started. If the load finishes before this
        // line runs, onAdLoaded is never called and the ad is not shown.
        mAd.a(new a_2() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAd.a();
            }
        });

        return null;
    }

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }
}
