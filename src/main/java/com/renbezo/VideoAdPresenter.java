/*
 * Presents a VideoAd inside a BaseAdLayout: show attaches the view, wires a VideoEventListener to
 * it, starts the poll runnable, and records and optionally reports the impression. The listener
 * then drives the rest of the lifecycle through this presenter's handlers, view and creative,
 * ending in release.
 */
package com.renbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class VideoAdPresenter extends AdViewHolder<VideoAdView, VideoAd> {

	Context appContext;
	/**
	 * Two main-looper handlers keep work apart: delayHandler carries DelayedEndTask and
	 * runnableHandler carries the poll runnable, so a pause or click can cancel polling without
	 * dropping a scheduled end task.
	 */
	Handler delayHandler = new Handler(Looper.getMainLooper());
	Handler runnableHandler = new Handler(Looper.getMainLooper());
	Runnable pollRunnable;

	public VideoAdPresenter(BaseAdLayout baseLayout, VideoAdView adView, VideoAd creative, AdHolderCallback callbacks) {
		super(baseLayout, adView, creative, callbacks);
		this.appContext = adView.getContext().getApplicationContext();
		this.pollRunnable =  new CallbackRunnable(this);
	}

	@Override
	public final boolean show() {
		container.showAdChoiceButton(BaseAdLayout.RIGHT_TOP);
		if (creative.isNeedFullscreen()) {
			view.sizeMode = -1;
		}
		container.addView(view);
		final VideoEventListener videoEventListener = new VideoEventListener(this);
		if (view instanceof VastPlayerView) {
			((VastPlayerView)view).setVastEventsListener(videoEventListener);
		}
		if (view instanceof VastVideoView) {
			((VastVideoView)view).setVastEventsListener(videoEventListener);
		}
		runnableHandler.post(pollRunnable);
		creative.addLifeTimeEvent("impression", 1);
		// Impression URLs are sent in one batch; the lifetime impression entry above is recorded
		// either way.
		if (callbacks.shouldTrackImpression()) {
			final StatsSink eventSender = StatsManager.getInstance();
			final AdEvents events = creative.getEvents();
			final ArrayList<AnalyticsEvent> list = new ArrayList<>();
			for (String url : events.impressionUrls) {
				list.add(AnalyticsEvent.fromUrl(url));
			}
			eventSender.sendEvents(list.toArray(new AnalyticsEvent[0]));
		}
		return true;
	}

	@Override
	public final boolean isVisible() {
		return creative.isNeedFullscreen() || StringHelper.isShown(container);
	}

	@Override
	public final void release() {
		// Passing null removes every pending callback and message on each handler before the view
		// and container are destroyed.
		delayHandler.removeCallbacksAndMessages(null);
		runnableHandler.removeCallbacksAndMessages(null);
		view.destroy();
		container.destroy();
	}

}
