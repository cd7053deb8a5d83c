// Stand-in for Facebook Audience Network 4.x (not served here): only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Never requests an ad, unlike the SDK; the listener always hears NO_FILL.
        NoFill.report(this, adListener);
    }
}
