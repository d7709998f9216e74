package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: how long a job stays scheduled.
 */
public final class Lifetime {

    public static final int FOREVER = 2;
}
