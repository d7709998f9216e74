package com.renbezo;

/**
 * The result of an ad request, called on the main thread.
 */
public interface AdLoadListener {

    void onAdLoaded(AdCreative creative);

    /**
     * The ad could not be loaded: no fill, a server that does not answer or a reply that can't be
     * read.
     */
    void onLoadFailed(Exception exception);

    void onAdError(AdError error);
}
