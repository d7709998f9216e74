package com.renbezo;

/**
 * Shows the ad that a container ad loaded in its container, and hands a failure to the host's
 * callback.
 */
final class ContainerAdListener implements AdLoadListener {

    final ContainerAd ad;
    final BaseAdLayout container;

    ContainerAdListener(ContainerAd ad, BaseAdLayout container) {
        this.ad = ad;
        this.container = container;
    }

    @Override
    public void onAdLoaded(AdCreative creative) {
        // With autoShow off the loaded creative isn't shown here.
        if (ad.autoShow) {
            // With no host callback an empty one is used, so showing never needs a null check.
            ad.showAdInContainer(container, creative, ad.callback != null ? ad.callback : new AdCallback() {
            });
        }
    }

    @Override
    public void onLoadFailed(Exception exception) {
        if (ad.callback != null) {
            ad.callback.onError(exception);
        }
    }

    @Override
    public void onAdError(AdError error) {
    }
}
