package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: what a job needs before it runs.
 */
public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;
}
