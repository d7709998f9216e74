/*
 * Receives playback events from the video view and turns them into side effects on the shared
 * VideoAdPresenter: audio changes, stats, opened links, released views and a scheduled
 * DelayedEndTask. The terminal handlers (close, click-through, end-card and content-bar clicks,
 * stop) share one sequence: copy duration and remaining time from the view into the creative's
 * lifetime events, release, optionally schedule the end task, then upload the lifetime events.
 * onPause and onResume stop and restart the poll runnable.
 */
package com.renbezo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

final class VideoEventListener extends AdEventListener {

	final VideoAdPresenter presenter;

	VideoEventListener(@NonNull VideoAdPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void unmuteAudio() {
		final AudioManager am = (AudioManager) presenter.appContext.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		// From API 23 the music stream is changed with adjustStreamVolume; older versions fall
		// back to setStreamMute through setMusicMuted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		} else {
			setMusicMuted(am, false);
		}
	}
	
	@Override
	public void recordEvent(String event, Object value) {
		presenter.creative.addLifeTimeEvent(event, value);
	}
	
	@Override
	public void onClosed() {
		// Duration and remaining time are read before release, which destroys the view.
		presenter.creative.addLifeTimeEvent(
				"adduration",
				presenter.view.getVideoDuration());
		presenter.creative.addLifeTimeEvent(
				"adRemainingTime", presenter.view.getRemainVideoTime());
		presenter.release();
		if (!presenter.creative.isNeedFullscreen()) {
			presenter.delayHandler.removeCallbacksAndMessages(null);
			// release has already cleared delayHandler, so a task posted afterwards stays pending;
			// the delay field is in seconds, so 5 becomes 5000 ms.
			presenter.delayHandler.postDelayed(new DelayedEndTask(presenter),
					presenter.creative.getAdParams().closeRefreshDelay * 1000);
		}
		this.sendStats();
		presenter.callbacks.onClosed();
	}
	
	@Override
	public void onClickThrough() {
		IntentUtils.open(presenter.appContext, new ClickThroughAction(
				presenter.creative.getVideoClickThrough()));
		StatsManager.getInstance().sendEvents(
				presenter.creative.getEvents().getClickEvents());
		StatsManager.getInstance().sendEvents(
				presenter.creative.getEvents().getClickThroughEvents());
		// Polling stops before release, and the owner hears onClicked only after stats are sent.
		presenter.runnableHandler.removeCallbacksAndMessages(null);
		ErrorReporter.debug();
		presenter.creative.addLifeTimeEvent(
				"adduration",
				presenter.view.getVideoDuration());
		presenter.creative.addLifeTimeEvent(
				"adRemainingTime", presenter.view.getRemainVideoTime());
		presenter.release();
		if (!presenter.creative.isNeedFullscreen()) {
			presenter.delayHandler.removeCallbacksAndMessages(null);
			presenter.delayHandler.postDelayed(new DelayedEndTask(presenter),
					presenter.creative.getAdParams().clickRefreshDelay * 1000);
		}
		this.sendStats();
		presenter.callbacks.onClicked();
	}
	
	@Override
	public void muteAudio() {
		final AudioManager am = (AudioManager) presenter.appContext.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		// On API 23 and later the stream is lowered only when it is not already muted; older
		// versions set the mute flag directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!am.isStreamMute(AudioManager.STREAM_MUSIC)) {
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
			}
		} else {
			setMusicMuted(am, true);
		}
	}
	
	@Override
	public void onVideoEnded() {
		// A null local URI means the video was streamed or its download failed, so there is no
		// file to remove.
		if (presenter.creative.getDownloadedVideoLocalUri() != null) {
			final File videoFile = new File(presenter.creative
					.getDownloadedVideoLocalUri());
			videoFile.delete();
		}
		// Unlike the terminal handlers this does not release, so the view stays up to show the end
		// card and the ad choice button moves to the top left.
		presenter.view.showEndCard();
		presenter.container.showAdChoiceButton(BaseAdLayout.LEFT_TOP);
		StatsManager.getInstance().sendEvents(
				presenter.creative.getEndCard().getImpressionEvents());
		if (!presenter.creative.isNeedFullscreen()) {
			presenter.delayHandler.removeCallbacksAndMessages(null);
			presenter.delayHandler
					.postDelayed(new DelayedEndTask(presenter),
							presenter.creative.getAdParams().videoEndRefreshDelay * 1000);
		}
	}
	
	@Override
	public void onEndCardClicked(final ClickInfo clickInfo) {
		StatsManager.getInstance().sendEvents(presenter.creative.getEndCard().getClickEvents());
		IntentUtils.open(presenter.appContext, clickInfo);
		ErrorReporter.debug();
		// Here the owner is told of the click before the view is read and released.
		presenter.callbacks.onClicked();
		presenter.creative.addLifeTimeEvent(
				"adduration",
				presenter.view.getVideoDuration());
		presenter.creative.addLifeTimeEvent(
				"adRemainingTime", presenter.view.getRemainVideoTime());
		presenter.release();
		if (!presenter.creative.isNeedFullscreen()) {
			presenter.delayHandler.removeCallbacksAndMessages(null);
			presenter.delayHandler.postDelayed(new DelayedEndTask(presenter),
					presenter.creative.getAdParams().clickRefreshDelay * 1000);
		}
		this.sendStats();
	}
	
	@Override
	public void onContentBarClicked() {
		StatsManager.getInstance().sendEvents(
				presenter.creative.getContentBar().getClickEvents());
		ErrorReporter.debug();
		presenter.creative.addLifeTimeEvent(
				"adduration",
				presenter.view.getVideoDuration());
		presenter.creative.addLifeTimeEvent(
				"adRemainingTime", presenter.view.getRemainVideoTime());
		presenter.release();
		if (!presenter.creative.isNeedFullscreen()) {
			presenter.delayHandler.removeCallbacksAndMessages(null);
			presenter.delayHandler.postDelayed(new DelayedEndTask(presenter),
					presenter.creative.getAdParams().clickRefreshDelay * 1000);
		}
		this.sendStats();
	}
	
	@Override
	public void onContentBarShown() {
		StatsManager.getInstance().sendEvents(presenter.creative.getContentBar().getImpressionEvents());
	}
	
	@Override
	public void onResume() {
		presenter.runnableHandler.post(presenter.pollRunnable);
		presenter.view.resume();
	}
	
	@Override
	public void onPause() {
		// Clearing runnableHandler cancels the poll runnable; onResume posts it again before
		// resuming the view.
		presenter.runnableHandler.removeCallbacksAndMessages(null);
		presenter.view.pause();
	}
	
	@Override
	public void onStopped() {
		ErrorReporter.debug();
		presenter.callbacks.onStopped();
		// Stopping schedules no DelayedEndTask, whatever isNeedFullscreen returns.
		presenter.creative.addLifeTimeEvent(
				"adduration",
				presenter.view.getVideoDuration());
		presenter.creative.addLifeTimeEvent(
				"adRemainingTime", presenter.view.getRemainVideoTime());
		presenter.release();
		this.sendStats();
	}
	
	private void setMusicMuted(@NonNull AudioManager am, boolean muted) {
		am.setStreamMute(AudioManager.STREAM_MUSIC, muted);
	}
		
	// Uploads the collected lifetime events on a background thread, unless test mode is on
	private void sendStats() {
		// An IOException from building the reporter or launcher is caught here rather than thrown
		// to the event handler; in test mode nothing is uploaded, although the events stay in the
		// creative's map.
		try {
			final EventReporter reportEvents = new EventReporter();
			final HashMap<String, Object> statsToSend =
							presenter.creative.getLifetimeEvents();
			if (!ApSdk.isTestModeEnabled()) {
				final DataUploadLauncher launch =
								new DataUploadLauncher(reportEvents, statsToSend);
				new Thread(launch).start();
			}
		} catch (IOException e) {
			ErrorReporter.debug();
		}
	}

}
