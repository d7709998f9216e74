package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: when a job may run. A job runs at once here, and a recurring
 * one again at the end of each window.
 */
public class JobTrigger {

    final int windowEnd;

    JobTrigger(int windowEnd) {
        this.windowEnd = windowEnd;
    }
}
