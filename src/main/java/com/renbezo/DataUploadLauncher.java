/*
 * Sends one video's stats through the reporter when it runs on a worker thread.
 */
package com.renbezo;

import java.io.IOException;
import java.util.HashMap;

/**
 * Uploads a video's lifetime stats off the main thread.
 */
final class DataUploadLauncher implements Runnable {

    final EventReporter reporter;
    final HashMap<String, Object> stats;

    DataUploadLauncher(EventReporter reporter, HashMap<String, Object> stats) {
        this.reporter = reporter;
        this.stats = stats;
    }

    @Override
    public void run() {
        try {
            reporter.upload(stats);
        } catch (IOException e) {
            // A failed upload is only logged; nothing here retries it, and exceptions other than
            // IOException are not caught.
            ErrorReporter.logException(e);
        }
    }
}
