package com.renbezo;

/**
 * The close button of a rich-media ad (TimedAdController).
 */
final class CloseButtonAction extends CloseButtonListener {

    CloseButtonAction(TimedAdController controller) {
        // Passes the controller on as the holder whose ad is dismissed.
        super(controller);
    }
}
