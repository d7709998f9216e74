package com.renbezo;

/**
 * Posted on the main looper for a later try: starts the sender on its own thread.
 */
final class RetryTask implements Runnable {

    private final StatsManager manager;

    RetryTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A new thread for each try keeps the sending off the main looper.
        new Thread(new SendNextEventTask(manager)).start();
    }
}
