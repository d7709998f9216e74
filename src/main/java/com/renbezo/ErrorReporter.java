/*
 * Keeps a lazily created singleton that reports events and exceptions to a crash-reporting library
 * found by class name at run time. If those classes are absent or any reflective step throws, the
 * Throwable is swallowed, so callers never see a failure. runOnMainThread posts a MainThreadTask
 * to the main looper.
 */
package com.renbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public final class ErrorReporter {

    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public static void logCustomEvent(String log) {
        try {
            Class<?> clazz = Class.forName("crash.com.crashlytics.android.answers.Answers");
            Object answers = clazz.getMethod("getInstance").invoke(null);
            Class<?> clazzEvent = Class.forName("crash.com.crashlytics.android.answers.CustomEvent");
            Method logMethod = answers.getClass().getMethod("logCustom", clazzEvent);
            // The event is built through its single-String constructor, with the log text as its
            // name.
            Object eventInstance = clazzEvent.getConstructor(String.class).newInstance(log);

            logMethod.invoke(answers, eventInstance);
        } catch (Throwable ignore) {
        }
    }

    public static void logException(Throwable exception) {
        try {
            Class<?> clazz = Class.forName("crash.com.crashlytics.android.Crashlytics");
            Method logMethod = clazz.getMethod("logException", Throwable.class);
            logMethod.invoke(null, exception);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Builds a fresh Handler on the main looper, so it can be called from any thread; the task
     * runs later, not inline.
     */
    public final void runOnMainThread(@NonNull Context ctx, @NonNull String action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MainThreadTask(this, ctx, action));
    }

    /**
     * Debug logging, left out of this build like the getInstance() calls.
     */
    public static void debug() {
    }

}
