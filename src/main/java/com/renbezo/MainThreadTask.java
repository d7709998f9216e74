/*
 * A Runnable that shows its text as a short toast; it must run on a thread with a looper, such as
 * the main one.
 */
package com.renbezo;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a debug text on the main thread.
 */
final class MainThreadTask implements Runnable {

    private final Context context;
    private final String action;

    /**
     * The reporter is not kept.
     */
    MainThreadTask(ErrorReporter reporter, Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        Toast.makeText(context, action, Toast.LENGTH_SHORT).show();
    }
}
