package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no ad service here): the banner's callbacks, each doing nothing
 * unless the app overrides it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
