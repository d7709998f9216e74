/*
 * Bridges an ad holder's reports to the host: a dismissal hides the ad through the presenter
 * before the host hears onClose, and the holder's click, close and stop reports become the host's
 * onClicked, onFinished and onSkipped.
 */
package com.renbezo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passes what a holder reports on to the presenter and the host's AdCallback.
 */
final class AdShowCallback implements AdHolderCallback {

    final AdPresenter presenter;
    final AdCallback callback;
    private final AtomicBoolean impressionTracked = new AtomicBoolean(false);

    AdShowCallback(AdPresenter presenter, AdCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        presenter.hideAd();
        callback.onClose();
    }

    @Override
    public boolean shouldTrackImpression() {
        // True only for the first caller: that call turns false into true, and every later call
        // finds true and gets false.
        return impressionTracked.compareAndSet(false, true);
    }

    @Override
    public void onAdClicked() {
        callback.onClicked();
    }

    @Override
    public void onClosed() {
        callback.onFinished();
    }

    @Override
    public void onClicked() {
        callback.onClicked();
    }

    @Override
    public void onStopped() {
        callback.onSkipped();
    }
}
