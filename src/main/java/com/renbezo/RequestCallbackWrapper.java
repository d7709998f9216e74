package com.renbezo;

import androidx.annotation.NonNull;

/**
 * Hands the result of a request to the listener that asked for the ad.
 */
final class RequestCallbackWrapper implements AdLoadListener {

    private final AdLoadListener listener;

    RequestCallbackWrapper(@NonNull AdLoader request, @NonNull AdLoadListener listener) {
        // Only the listener is held, and each callback passes to it unchanged.
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(AdCreative creative) {
        listener.onAdLoaded(creative);
    }

    @Override
    public void onLoadFailed(Exception exception) {
        listener.onLoadFailed(exception);
    }

    @Override
    public void onAdError(AdError error) {
        listener.onAdError(error);
    }
}
