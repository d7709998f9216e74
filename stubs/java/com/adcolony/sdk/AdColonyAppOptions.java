package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK: the options given when configuring.
 */
public class AdColonyAppOptions {

    /**
     * Ignored here; AdColony stores it.
     */
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
