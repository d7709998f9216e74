package com.renbezo;

import android.content.Context;
import android.view.View;

/**
 * A full-page rich-media ad: requested from the full-page call (FullPageAdRequest) and shown, from
 * its own page or one already loaded, in an ad container of its own through the factory's
 * interstitial path (PreloadedAdView, InterstitialAdController).
 */
public final class FullPageAd extends AdLoader {

    private final AdViewFactory factory;
    private ApBanner container;

    public FullPageAd(Context context) {
        super(context);
        factory = new AdViewFactory(context);
    }

    public void load(ActivityContext activityContext, InterstitialData data, AdCallback callback) {
        // With no preloaded view, the factory builds the ad from its data.
        load(activityContext, null, data, callback);
    }

    public void load(ActivityContext activityContext, PreloadedAdView preloaded, InterstitialData data,
                     AdCallback callback) {
        // Each load makes a new container, so getView returns the latest one, or null before any
        // load.
        container = new ApBanner(activityContext.activity);
        factory.showAd(container, preloaded, data, callback);
    }

    public View getView() {
        return container;
    }

    @Override
    public RequestSpec createRequestSpec() {
        return new FullPageAdRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
    }

    @Override
    public int getMaxAttempts() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends AdCreative>[] getCreativeClasses() {
        // Only InterstitialData creatives are accepted for this ad.
        return new Class[]{InterstitialData.class};
    }
}
