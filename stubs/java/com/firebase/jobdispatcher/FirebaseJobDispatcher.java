package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for Firebase JobDispatcher: scheduling a job starts its service at once, which then
 * runs the job. A job whose tag the app already scheduled stays as it is unless it replaces the
 * current one.
 */
public class FirebaseJobDispatcher {

    private static final Map<Context, Set<String>> scheduledTags = new WeakHashMap<>();
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        Context context = driver.getContext();
        synchronized (scheduledTags) {
            if (!scheduledTags.computeIfAbsent(context, c -> new HashSet<>()).add(job.tag) && !job.replaceCurrent) {
                return;
            }
        }
        context.startService(new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.tag));
    }
}
