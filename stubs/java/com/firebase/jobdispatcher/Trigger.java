package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: makes job triggers.
 */
public final class Trigger {

    /**
     * windowStart is ignored in this stub, while JobDispatcher keeps both ends of the window.
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger(windowEnd);
    }
}
