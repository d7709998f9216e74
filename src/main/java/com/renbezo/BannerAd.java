/*
 * Ties the banner placement to the request and show flow: it names BannerCreative as the only
 * class to parse, builds a BannerView from that creative and wraps both in a BannerPresenter that
 * shows them.
 */
package com.renbezo;

import android.content.Context;
import android.view.View;

/**
 * The banner placement's ad: requests a banner (BannerAdRequest) for its placement and shows it in
 * the ApBanner.
 */
final class BannerAd extends AdPresenter {

    int placementId;

    BannerAd(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, AdCreative creative) {
        // The cast holds because getCreativeClasses lists BannerCreative alone.
        return new BannerView(context, (BannerCreative) creative);
    }

    @Override
    public AdViewHolder createAdView(BaseAdLayout container, View view, AdCreative creative, AdHolderCallback callbacks) {
        return new BannerPresenter(container, (BannerView) view, (BannerCreative) creative, callbacks);
    }

    @Override
    public RequestSpec createRequestSpec() {
        // The keys are read on each request, so they are null if ApSdk.init has not run yet.
        return new BannerAdRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
    }

    @Override
    public int getMaxAttempts() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends AdCreative>[] getCreativeClasses() {
        return new Class[]{BannerCreative.class};
    }
}
