// Stand-in for AdMob's ad event listener (com.google.android.gms.ads.AdListener): the callbacks
// YtPlaylistFragment overrides for its interstitial ad; all empty here.
package com.google.android.gms.ads;

/**
 * Receives the events of one ad. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
