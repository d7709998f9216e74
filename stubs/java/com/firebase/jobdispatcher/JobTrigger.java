package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: when a job may run. Jobs run at once here.
 */
public class JobTrigger {
}
