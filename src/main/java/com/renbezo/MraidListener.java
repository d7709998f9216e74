package com.renbezo;

import android.view.View;

/**
 * What an MraidWebView's page and clients report to the view that holds it. A holder that has no use
 * for a report leaves it to the empty default.
 */
interface MraidListener {

    default void setCustomCloseEnabled(boolean enabled) {
    }

    /**
     * An MRAID action with its event code (96 open, 94 expand, 95 resize, ...).
     */
    default void trackEvent(int code) {
    }

    /**
     * An action that leaves the ad: a link, a download, a video, a calendar event, a map, an SMS or
     * a call.
     */
    void dispatch(ClickInfo action);

    /**
     * close and onError have no default, so every holder must handle them.
     */
    void close();

    /**
     * Expand (an empty text or a URL to load) or resize (the expand properties' JSON).
     */
    default void applyProperties(String properties) {
    }

    void onError();

    default void onLoaded() {
    }

    default void hideCustomView() {
    }

    default void showCustomView(View view) {
    }
}
