/*
 * Handles callbacks from the interstitial's ad view for an InterstitialAdController. Tracking
 * requests become analytics events built by the controller, and clicks open their target and
 * notify the host callbacks. Resize, expand and close-button changes adjust the controller's
 * container. It also moves a full-screen video out of the web content into the container and keeps
 * it in videoView, so stopVideo can later remove and stop it.
 */
package com.renbezo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class InterstitialAdListener implements AdViewListener {
    final InterstitialAdController controller;
    /**
     * Set only by onCustomView; null until a video has been moved into the container.
     */
    private VideoView videoView;

    InterstitialAdListener(InterstitialAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss() {
        controller.callbacks.dismiss();
    }

    @Override
    public final void onTrackEvent(int eventType) {
        // createEvent returns null when the creative has no usable URL template, and in that case
        // nothing is sent.
        AnalyticsEvent event = controller.createEvent(eventType);
        if (event != null) {
            StatsManager.getInstance().sendEvents(event);
        }
    }

    @Override
    public final void onCustomView(View videoLayer) {
        // Only a FrameLayout whose focused child is a VideoView is handled; any other custom view
        // is ignored.
        if (!(videoLayer instanceof FrameLayout)) return;
        FrameLayout videoContainer = (FrameLayout) videoLayer;
        if (!(videoContainer.getFocusedChild() instanceof VideoView)) return;

        this.videoView = (VideoView) videoContainer.getFocusedChild();

        // The video must leave its old parent before addView, because an Android view can have
        // only one parent.
        videoContainer.removeView(this.videoView);
        controller.container.addView(this.videoView);

        this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
        this.videoView.setOnErrorListener(new VideoErrorListener(this, this));
        this.videoView.start();
    }

    @Override
    public final void onOpen(ClickInfo clickInfo) {
        IntentUtils.open(controller.container.getContext(), clickInfo);
        controller.callbacks.onAdClicked();
    }

    @Override
    public final void onCloseAttempt() {
        // A close counts only once the delay has strictly passed. With the ad opened at t and a
        // delay of 5000 ms, a close at t+5000 is ignored and one at t+5001 dismisses the ad.
        if (controller.openTime + controller.creative.getCloseDelay() < System.currentTimeMillis()) {
            controller.callbacks.dismiss();
        }
    }

    @Override
    public final void onImpression() {
        if (controller.callbacks.shouldTrackImpression()) {
            AnalyticsEvent analyticsEvent = controller.createEvent(90);
            StatsManager.getInstance().sendEvents(analyticsEvent);
        }
    }

    @Override
    public final void stopVideo() {
        if (this.videoView != null) {
            controller.container.removeView(this.videoView);
            this.videoView.stopPlayback();
        }
    }

    @Override
    public final void onResize(AdSize adSize) {
        // Sets the whole container to the pixel width and height the ad requested.
        RelativeLayout.LayoutParams displaySize = new RelativeLayout.LayoutParams(adSize.width, adSize.height);
        controller.container.setLayoutParams(displaySize);
    }

    @Override
    public final void onExpand(String url) {
        RelativeLayout.LayoutParams fullSizeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        controller.container.setLayoutParams(fullSizeParams);
        // A null or empty URL expands the current content in place and loads nothing new.
        if (url != null && !url.isEmpty()) {
            controller.view.webView.loadUrl(url);
        }
    }

    @Override
    public final void onCloseButtonChange(boolean mraidReady) {
        // In both branches the existing close button and timer are removed; a new close button is
        // added only when mraidReady is true.
        if (mraidReady) {
            controller.container.removeCloseButtonAndTimer();
            controller.container.addCloseButton(BaseAdLayout.RIGHT_TOP, new CloseButtonListener(controller));
        } else {
            controller.container.removeCloseButtonAndTimer();
        }
    }
}
