package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher: the job a service is asked to run.
 */
public interface JobParameters {

    String getTag();
}
