package com.renbezo;

/**
 * Told when the countdown that a container shows (BaseAdLayout.addTimer) reaches zero.
 */
public interface TimerListener {

    /**
     * Takes no arguments, so an implementation must hold whatever it needs to act on.
     */
    void onTimerFinished();
}
