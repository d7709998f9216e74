package com.renbezo;

/**
 * Runs once a floating ad window has opened: its ad is seen, so its impression is tracked.
 */
final class AdWindowCallback implements Runnable {

    final AdWindowView view;

    AdWindowCallback(AdWindowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Sends all impression URLs each time it runs.
        StatsManager.getInstance().sendEvents(view.data.getImpressionEvents());
    }
}
