package com.renbezo;

import java.util.ArrayList;
import java.util.Set;

/**
 * Polls the playing video twice a second and sends the tracking events of its progress (the
 * creative's trackingEventMap: start, firstQuartile, midpoint, thirdQuartile) as it reaches each.
 */
final class CallbackRunnable implements Runnable {

    private static final String[] PROGRESS = {"start", "firstQuartile", "midpoint", "thirdQuartile"};

    final VideoAdPresenter presenter;
    private int sent;

    CallbackRunnable(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int duration = presenter.view.getVideoDuration();
        if (duration > 0) {
            int played = duration - presenter.view.getRemainVideoTime();
            int reached = played <= 0 ? 0 : Math.min(3, (int) (played * 4L / duration)) + 1;
            while (sent < reached) {
                Set<String> urls = presenter.creative.getTrackingEventMap().get(PROGRESS[sent++]);
                if (urls != null) {
                    StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrls(new ArrayList<>(urls)));
                }
            }
        }
        presenter.runnableHandler.postDelayed(this, 500);
    }
}
