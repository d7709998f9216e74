package com.renbezo;

import android.content.Context;

/**
 * An interstitial: requested (InterstitialAdRequest), then shown full screen in the SDK's activity
 * over a dimmed background. Its page starts loading before the activity comes, so it is ready when
 * shown. The activity's states reach BaseAdView.stateListener.
 */
public final class InterstitialAd extends AdLoader {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void show(InterstitialData data) {
        // The preloaded view is set before the activity starts, so the page is already loading
        // when the activity opens.
        ReusableModalAdPresenter.setPreloaded(new PreloadedAdView(context, data));
        AdActivity.start(context, new ReusableModalAdPresenter(data));
    }

    @Override
    public RequestSpec createRequestSpec() {
        return new InterstitialAdRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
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
