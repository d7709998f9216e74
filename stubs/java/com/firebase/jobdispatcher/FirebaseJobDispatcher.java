package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase JobDispatcher: scheduling a job starts its service at once, which then
 * runs the job. A job whose tag is already scheduled stays as it is unless it replaces the current
 * one.
 */
public class FirebaseJobDispatcher {

    private static final Set<String> scheduledTags = new HashSet<>();
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        synchronized (scheduledTags) {
            if (!scheduledTags.add(job.tag) && !job.replaceCurrent) {
                return;
            }
        }
        Context context = driver.getContext();
        context.startService(new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.tag));
    }
}
