package com.renbezo;

import android.app.Activity;
import android.view.View;

/**
 * Shows a rich-media creative (AdData) for a modal: in an ad container of its own, through the
 * factory's rich-media path (AdPlacement, TimedAdController).
 */
final class AdContentFactory {

    private final AdViewFactory factory;
    private ApBanner container;

    AdContentFactory(Activity activity) {
        factory = new AdViewFactory(activity);
    }

    void load(ActivityContext context, AdData data, AdCallback callback) {
        container = new ApBanner(context.activity);
        factory.showAdInContainer(container, data, callback);
    }

    View getView() {
        return container;
    }
}
