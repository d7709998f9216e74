/*
 * Receives events from a TimedAdController's ad view. Tracking and click events go to
 * StatsManager, clicks open their target and notify the host callbacks, and both close paths
 * destroy the view before dismissing.
 */
package com.renbezo;

final class TimedAdListener implements TimedAdEvents {
    final TimedAdController controller;

    TimedAdListener(TimedAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTrack(AnalyticsEvent event) {
        StatsManager.getInstance().sendEvents(event);
    }

    @Override
    public final void onClick(ClickInfo clickInfo) {
        StatsManager.getInstance().sendEvents(controller.creative.getClickEvents());
        IntentUtils.open(controller.container.getContext(), clickInfo);
        controller.callbacks.onAdClicked();
    }

    @Override
    public final void onShown() {
        // Impression events are sent, and a close button is added, only when shouldTrackImpression
        // is true. The button is added only if the creative asks for one and none is there yet.
        if (controller.callbacks.shouldTrackImpression()) {
            StatsManager.getInstance().sendEvents(controller.creative.getImpressionEvents());
            if (!controller.container.isCloseButtonAdded() && controller.creative.isNeedAddClose()) {
                controller.container.addCloseButton(
                        BaseAdLayout.RIGHT_TOP,
                        new CloseButtonAction(controller)
                );
            }
        }
    }

    @Override
    public final boolean tryClose() {
        // Returns false and leaves the ad open until strictly more than the close delay has passed
        // since show(). With a 5000 ms delay and the ad opened at t, a try at t+5000 is refused.
        if (controller.openTime + controller.creative.getCloseDelay() < System.currentTimeMillis()) {
            controller.view.destroy();
            controller.callbacks.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onCloseRequested() {
        controller.view.destroy();
        controller.callbacks.dismiss();
    }
}
