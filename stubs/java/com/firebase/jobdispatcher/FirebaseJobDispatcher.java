package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Firebase JobDispatcher: scheduling a job starts its service at once, which then
 * runs the job; a recurring job's service is started again at the end of each window of its
 * trigger. A job whose tag the app already scheduled stays as it is (the app asks for that with
 * setReplaceCurrent(false)).
 */
public class FirebaseJobDispatcher {

    private static final Map<Context, Map<String, Runnable>> scheduledTags = new WeakHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(final Job job) {
        Context context = driver.context;
        // Held weakly: an application that is gone (as each test's is) is not kept by its jobs.
        final WeakReference<Context> app = new WeakReference<>(context);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Context context = app.get();
                if (context == null) {
                    return;
                }
                context.startService(new Intent(context, job.service));
                if (job.recurring) {
                    handler.postDelayed(this, job.trigger.windowEnd * 1000L);
                }
            }
        };
        synchronized (scheduledTags) {
            Map<String, Runnable> jobs = scheduledTags.computeIfAbsent(context, c -> new HashMap<>());
            if (jobs.containsKey(job.tag)) {
                return;
            }
            jobs.put(job.tag, run);
        }
        // Starts the service at once; Firebase JobDispatcher waits for the trigger and
        // constraints.
        run.run();
    }
}
