// Stand-in for AdMob's ad request (com.google.android.gms.ads.AdRequest) and its Builder: a plain
// value passed to the banner (e_2.a) and the interstitial (InterstitialAd.loadAd).
package com.google.android.gms.ads;

/**
 * A request for one ad. It carries nothing the stand-in ads use.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Marks a device as a test device; ignored by the stand-in. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
