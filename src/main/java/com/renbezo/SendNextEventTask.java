/*
 * Sends stored events one at a time, with the manager's sending flag letting only one sender run.
 * Each run takes the next event: one with three or more attempts is dropped, one sent with HTTP
 * 200 is removed, and both cases chain straight on to the next event. With no network, or after a
 * failed send, the flag is cleared and a RetryTask is posted on the manager's handler 10 or 3
 * minutes later.
 */
package com.renbezo;

import android.os.Looper;

import java.io.IOException;

final class SendNextEventTask implements Runnable {

    final StatsManager manager;

    SendNextEventTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // If another sender holds the flag this run ends at once; that sender picks up the work.
        if (!manager.sending.compareAndSet(false, true)) return;

        AnalyticsEvent event = manager.storage.nextEvent();
        if (event == null) {
            manager.sending.set(false);
            // An event stored after the look above found the flag still set and left it to this
            // sender: it is sent now.
            if (manager.storage.nextEvent() != null) run();
            return;
        }

        // Example: an event that failed three times has attempts 3 and is removed without a fourth
        // try.
        if (event.attempts >= 3) {
            manager.storage.removeEvent(event.id);
            manager.sending.set(false);

            Runnable r = new SendNextEventTask(manager);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(r).start();
            } else {
                r.run();
            }
            return;
        }

        if (!NetUtils.isNetworkAvailable(manager.context)) {
            manager.sending.set(false);

            // Clearing every pending callback first leaves exactly one retry queued on the
            // handler.
            manager.handler.removeCallbacksAndMessages(null);
            // 1000 * 60 * 10 is 600000 ms, that is ten minutes.
            manager.handler.postDelayed(new RetryTask(manager), 1000 * 60 * 10);
            return;
        }

        boolean posted;
        try {
            ErrorReporter.getInstance();
            new StringBuilder("Try to send statistics event id = ").append(event.id).append("\n url = ")
                    .append(event.url).append("\n method = ").append(event.method).append("\n bodyObject = ")
                    .append(event.body);

            // A non-200 reply returns false and an IOException is caught below; both fall through
            // to the failure path.
            posted = manager.transport.send(event, NetUtils.getUserAgent(manager.context));

            if (posted) {
                manager.storage.removeEvent(event.id);
                manager.sending.set(false);

                Runnable r = new SendNextEventTask(manager);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread(r).start();
                } else {
                    r.run();
                }

                ErrorReporter.getInstance();
                new StringBuilder("Statistics event successully sended: ").append(event.url);
                return;
            } else {
                ErrorReporter.getInstance();
            }
        } catch (IOException e) {
            ErrorReporter.getInstance();
        }

        // Counting the failure here is what later lets the attempts check drop the event after its
        // third failed send.
        manager.storage.incrementAttempts(event.id);
        manager.storage.markRetry(event.id);
        manager.sending.set(false);

        manager.handler.removeCallbacksAndMessages(null);
        // 1000 * 60 * 3 is 180000 ms, that is three minutes.
        manager.handler.postDelayed(new RetryTask(manager), 1000 * 60 * 3);

    }
}
