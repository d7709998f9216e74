package com.renbezo;

/**
 * What a holder (AdViewHolder) tells the presenter that shows it.
 */
public interface AdHolderCallback {

    /**
     * The ad is closed and leaves the container.
     */
    void dismiss();

    /**
     * @return true for the first impression of the ad, false after it
     */
    boolean shouldTrackImpression();

    void onAdClicked();

    /**
     * The video was closed.
     */
    void onClosed();

    /**
     * The video was clicked.
     */
    void onClicked();

    /**
     * The video was stopped before its end.
     */
    void onStopped();
}
