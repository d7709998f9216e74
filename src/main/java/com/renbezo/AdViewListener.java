package com.renbezo;

import android.view.View;

/**
 * What a PreloadedAdView's page does, told to the controller that shows it.
 */
interface AdViewListener {

    void onDismiss();

    /**
     * The meaning of each eventType value lies with the sender.
     */
    void onTrackEvent(int eventType);

    /**
     * The page plays a video of its own in this view.
     */
    void onCustomView(View videoLayer);

    void onOpen(ClickInfo clickInfo);

    void onCloseAttempt();

    void onImpression();

    void stopVideo();

    void onResize(AdSize adSize);

    void onExpand(String url);

    /**
     * Called when the close button's state should follow the page's MRAID readiness.
     */
    void onCloseButtonChange(boolean mraidReady);
}
