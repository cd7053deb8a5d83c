/*
 * Builds a Facebook Audience Network banner whose placement id is the response content body, fixed
 * at the 50-dp banner height. It starts the load and returns the banner view directly, with no
 * wrapper. The other interface methods return null.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 *  Builds advert view of type Banner.
 */
public class AdvertTypeFacebookBanner implements ISaggitariusFactory {
    @Override
    public View makeAdvertView(Context context, Response response, SaggitariusConfig config, ViewGroup rootView, IAdvertViewConfig advertViewConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        // The size is always BANNER_HEIGHT_50; the response's own size is not read.
        AdView mAdView = new AdView(context, response.getContent().getBody(), AdSize.BANNER_HEIGHT_50);
        // loadAd is asynchronous, so the returned view may show nothing until the ad arrives.
        mAdView.loadAd();
        return mAdView;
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
