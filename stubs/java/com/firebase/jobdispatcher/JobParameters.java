package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: the job a service is asked to run.
 */
public class JobParameters {
}
