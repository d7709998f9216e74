/*
 * Stores each non-null event in the manager's storage, then starts a sender. On the main thread
 * the sender gets its own thread so network work stays off the UI thread; on any other thread it
 * runs inline.
 */
package com.renbezo;

import android.os.Looper;

final class SaveEventsTask implements Runnable {

    final StatsManager manager;
    final AnalyticsEvent[] events;

    SaveEventsTask(StatsManager manager, AnalyticsEvent[] events) {
        this.manager = manager;
        this.events = events;
    }

    @Override
    public final void run() {
        for (AnalyticsEvent event : events) {
            // Null entries in the varargs array are skipped rather than stored.
            if (event == null) continue;
            ErrorReporter.getInstance();
            new StringBuilder("Statistics event added to storage: ").append(event.url);
            manager.storage.addEvent(event);
        }

        Runnable r = new SendNextEventTask(manager);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(r).start();
        } else {
            r.run();
        }
    }
}
