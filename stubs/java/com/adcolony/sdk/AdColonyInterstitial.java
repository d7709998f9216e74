package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK: a filled interstitial. With no ad service none is ever filled.
 */
public class AdColonyInterstitial {

    /**
     * Always true here, unlike AdColony.
     */
    public boolean isExpired() {
        return true;
    }
}
