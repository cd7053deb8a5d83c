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

/**
 *  Builds advert view of type Banner.
 */
public class AdvertTypeBannerAdMob implements ISaggitariusFactory{
    /**
     * The AdView is not attached when the wrapper is returned. It is added only in onAdLoaded, so
     * the caller gets an empty wrapper first.
     */
    @Override
    public View makeAdvertView(Context context, final Response response, SaggitariusConfig config, ViewGroup rootView, IAdvertViewConfig advertViewConfig, final SaggitariusAdvertClickHandler clickHandler) throws Exception {
        final RelativeLayout lWrapper = new RelativeLayout(context);
        // FrameLayout params assume the caller places the wrapper in a FrameLayout; the width
        // fills it and the height wraps the banner.
        lWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        final AdView mAdView = new AdView(context);
        RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the AdView inside the wrapper.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdView.setLayoutParams(rlp);



        // Height 50 and any missing or unknown size map to AdSize.BANNER; only height 100 maps to AdSize.LARGE_BANNER.
        if(response.getContent().getSize()!=null){
            if(response.getContent().getSize().getHeight() == 50 ){
                mAdView.setAdSize(AdSize.BANNER);
            } else if (response.getContent().getSize().getHeight() == 100) {
                mAdView.setAdSize(AdSize.LARGE_BANNER);
            } else {
                mAdView.setAdSize(AdSize.BANNER);
            }
        } else {
            mAdView.setAdSize(AdSize.BANNER);
        }

        // The content body is used as the ad unit id. Both the unit id and the ad size must be set
        // before loadAd.
        mAdView.setAdUnitId(response.getContent().getBody());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(mAdView != null && lWrapper != null) {
                    // Clearing the wrapper first prevents the same AdView being added twice when
                    // onAdLoaded fires again, which would throw because it already has a parent.
                    lWrapper.removeAllViews();
                    lWrapper.addView(mAdView);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if(lWrapper != null) {
                    // After a failure the wrapper has no children; zero padding keeps it from
                    // adding any height.
                    lWrapper.setPadding(0,0,0,0);
                }
            }
        });

        // Requests from the three listed devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("09BA7A9C9830371CB6439991B61323F5").
                addTestDevice("A4FDF6DA9E7EE1C622298BEFFBDAB50F").
                addTestDevice("00BD03555B10056A27F72EE25C2A66FE").
                build();

        // Loading is asynchronous, and the listener above runs later on completion.
        mAdView.loadAd(adRequest);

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
