package com.renbezo;

/**
 * When the interstitial's countdown ends, its close button comes.
 */
final class InterstitialTimerAction implements TimerListener {

    final InterstitialAdController controller;

    InterstitialTimerAction(InterstitialAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimerFinished() {
        // The close button appears only now, at the top right.
        controller.container.addCloseButton(BaseAdLayout.RIGHT_TOP, new CloseButtonListener(controller));
    }
}
