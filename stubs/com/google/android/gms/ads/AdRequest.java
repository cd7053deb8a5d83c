// Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            // Ignores the device id; the SDK marks that device to receive test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
