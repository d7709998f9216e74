package com.renbezo;

/**
 * When the rich-media ad's countdown ends, its close button comes.
 */
final class TimerExpiredAction implements TimerListener {

    final TimedAdController controller;

    TimerExpiredAction(TimedAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimerFinished() {
        // Until the countdown ends, this listener adds no close button; the button's action goes
        // to the same controller.
        controller.container.addCloseButton(BaseAdLayout.RIGHT_TOP, new CloseButtonAction(controller));
    }
}
