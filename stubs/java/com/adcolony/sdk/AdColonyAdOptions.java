package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK: the options of one ad request.
 */
public class AdColonyAdOptions {

    /**
     * Ignored here; AdColony keeps the metadata.
     */
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
