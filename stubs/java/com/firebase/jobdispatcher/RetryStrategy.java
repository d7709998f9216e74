package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: how a failed job is tried again.
 */
public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
