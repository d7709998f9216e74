/*
 * Receives load results for an ApBanner: with no listener set, a loaded creative is shown at once;
 * otherwise it goes to the listener wrapped in an AdShowAction, so the listener decides when to
 * show it. Failures reach only a listener.
 */
package com.renbezo;

final class ApBannerListener implements AdLoadListener {
    final ApBanner banner;

    ApBannerListener(ApBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onAdLoaded(AdCreative creative) {
        if (banner.listener == null) {
            ApBanner.showCreative(banner, creative);
        } else {
            banner.listener.onLoaded(new AdShowAction(this, creative));
        }
    }

    @Override
    public final void onLoadFailed(Exception exception) {
        if (banner.listener != null) {
            banner.listener.onFailed(exception.getMessage());
        }
    }

    @Override
    public final void onAdError(AdError error) {

    }
}
