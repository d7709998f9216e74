/*
 * Serializable model of one video creative, filled through its setters and read by
 * VideoAdPresenter and VideoEventListener during playback. prepare runs off the main thread and
 * downloads the files the player needs: the video itself only when the video params' sourceType is
 * 0, plus the optional close icon. lifetimeEvents accumulates named values while the ad is
 * displayed, and VideoEventListener later hands that map to the stats upload.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class VideoAd extends AdCreative implements Serializable {

	/**
	 * Type id of video ads.
	 */
	public static final int TYPE_ID = 2;

	private static final long serialVersionUID = -6188492069572490227L;

	/**
	 * Being Serializable, an instance can only be written out when every non-transient field value
	 * here, such as AdParams, AdEvents, AdPanel and VideoParams, is itself serializable.
	 */
	private String title;
	private String advertiserName;
	private String description;
	private long duration;
	private AdParams adParams;
	private String videoLocalUri;
	private String videoWebUrl;
	private String closeIconLocalPath;
	private long skipableOffset;
	private boolean isSkipable;
	private String videoClickThrough;
	private String tpImpressionsEvent;
	private HashMap<String, Set<String>> trackingEventMap;
	private AdEvents events;
	private String vpaidParams;
	private AdPanel contentBar;
	private AdPanel endCard;
	private String errorApEvent;
	private long closeRefreshTime;
	private long clickRefreshTime;
	private long noActionRefreshTime;
	/**
	 * When true the presenter sets view.sizeMode to -1 and reports itself visible regardless of
	 * its container, and VideoEventListener schedules no DelayedEndTask after close, click or
	 * video end.
	 */
	private boolean needFullscreen = false;
	private VideoParams videoParams;
	/**
	 * Keyed by event name; addLifeTimeEvent overwrites an earlier value under the same key, so
	 * only the latest duration or remaining time recorded survives.
	 */
	private HashMap<String, Object> lifetimeEvents = new HashMap<>();
	private boolean isVpaidCreative = false;

	@NonNull
	@Override
	public int getAdTypeId() {
		return TYPE_ID;
	}

	@Override
	public Class<? extends AdParser> getParser() {
		return null;
	}

	@WorkerThread
	@Override
	public boolean prepare(@NonNull Context context) {
		// The && short-circuits: with sourceType 0 a failed video download returns false without
		// trying the icon; any other sourceType skips the video download entirely and leaves
		// videoLocalUri null.
		if (getVideoParams().sourceType == 0) {
			return downloadVideo(context)
					&& downloadIcon(context);
		} else {
			return downloadIcon(context);
		}
	}

	@WorkerThread
	public boolean downloadVideo(Context context) {
		final String videoUrl = this.getVideoWebUrl();
		StorageUtil.ensureDirectory(context);
		// ensureDirectory runs first, then each call writes to a freshly generated name of ten
		// random characters plus .mp4 under StorageUtil.videoDir.
		final String path = StorageUtil.videoDir + RandomStrings.generate(10) + ".mp4";
		final FileDownloader downloader = new FileDownloader();
		final boolean ok = downloader.downloadFile(videoUrl, path);
		// On failure videoLocalUri is reset to null, which callers such as onVideoEnded check.
		videoLocalUri = ok ? path : null;
		return videoLocalUri != null;
	}

	private boolean downloadIcon(@NonNull Context context) {
		final String iconUrl = this.getAdParams().closeIconUrl;
		// A missing or empty close-icon URL counts as success and leaves closeIconLocalPath
		// unchanged.
		if (iconUrl == null || iconUrl.isEmpty()) {
			return true;
		} else {
			// The icon always goes to the same fixed file under the app's files directory, and any
			// earlier file there is deleted before the download starts.
			final String iconPath = context.getFilesDir() + "/cic";
			new File(iconPath).delete();
			// The assignment yields the non-null iconPath, so it only records the path without
			// changing the result; because of short-circuiting it runs only after a successful
			// download.
			return new FileDownloader().downloadFile(this.getAdParams().closeIconUrl, iconPath)
					&& (closeIconLocalPath = iconPath) != null;
		}
	}

	protected void setVideoClickThrough(String videoClickThrough) {
		this.videoClickThrough = videoClickThrough;
	}

	protected void setTpImpressionsEvent(String tpImpressionsEvent) {
		this.tpImpressionsEvent = tpImpressionsEvent;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	protected void setDuration(long duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	public long getDuration() {
		return duration;
	}

	public String getVideoWebUrl() {
		return videoWebUrl;
	}

	public void setVideoWebUrl(String videoUrl) {
		this.videoWebUrl = videoUrl;
	}

	public String getVideoClickThrough() {
		return videoClickThrough;
	}

	public AdParams getAdParams() {
		return adParams;
	}

	public void setAdParams(AdParams adParams) {
		this.adParams = adParams;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadedVideoLocalUri() {
		return videoLocalUri;
	}

	public String getTpImpressionsEvent() {
		return tpImpressionsEvent;
	}

	public HashMap<String, Set<String>> getTrackingEventMap() {
		return trackingEventMap;
	}

	protected void setTrackingEventMap(
			HashMap<String, Set<String>> trackingEventMap) {
		this.trackingEventMap = trackingEventMap;
	}

	public String getVpaidParams() {
		return vpaidParams;
	}

	protected void setVpaidParams(String vpaidParams) {
		this.vpaidParams = vpaidParams;
	}

	public boolean isSkipable() {
		return isSkipable;
	}

	protected void setSkipable(boolean isSkipable) {
		this.isSkipable = isSkipable;
	}

	public long getSkipableOffset() {
		return skipableOffset;
	}

	protected void setSkipableOffset(long skipableOffset) {
		this.skipableOffset = skipableOffset;
	}

	public AdEvents getEvents() {
		return events;
	}

	public void setEvents(AdEvents events) {
		this.events = events;
	}

	protected void setErrorApEvent(String errorApEvent) {
		this.errorApEvent = errorApEvent;
	}

	public String getErrorApEvent() {
		return errorApEvent;
	}

	public AdPanel getContentBar() {
		return contentBar;
	}

	public void setContentBar(AdPanel contentBar) {
		this.contentBar = contentBar;
	}

	public AdPanel getEndCard() {
		return endCard;
	}

	protected void setEndCard(AdPanel adPanel) {
		this.endCard = adPanel;
	}

	public long getCloseRefreshTime() {
		return closeRefreshTime;
	}

	public long getClickRefreshTime() {
		return clickRefreshTime;
	}

	public long getNoActionRefreshTime() {
		return noActionRefreshTime;
	}

	public void setNoActionRefreshTime(long noActionRefreshTime) {
		this.noActionRefreshTime = noActionRefreshTime;
	}

	public VideoParams getVideoParams() {
		return videoParams;
	}

	public void setVideoParams(VideoParams videoParams) {
		this.videoParams = videoParams;
	}

	public void addLifeTimeEvent(String event, Object value) {
		lifetimeEvents.put(event, value);
	}

	/**
	 * Returns the live map rather than a copy, so entries added later are visible to anyone
	 * holding it.
	 */
	public HashMap<String, Object> getLifetimeEvents() {
		return lifetimeEvents;
	}

	public boolean isNeedFullscreen() {
		return needFullscreen;
	}

	public void setNeedFullscreen(boolean needFullscreen) {
		this.needFullscreen = needFullscreen;
	}

	protected void setAdvertiserName(String advertiserName) {
		this.advertiserName = advertiserName;
	}

	public String getAdvertiserName() {
		return advertiserName;
	}

	@Override
	public boolean containsOptOut() {
		// False when adParams has not been set; otherwise whatever Boolean.valueOf makes of the
		// optOut value.
		return adParams != null
				&& Boolean.valueOf(adParams.optOut);
	}

	public String getCloseIconLocalPath() {
		return closeIconLocalPath;
	}

	@Override
	public long getCloseDelay() {
		// Falls back to 0 when adParams is unset, so callers get no close delay rather than an
		// exception.
		return getAdParams() != null
				? getAdParams().closeDelay : 0;
	}

	public boolean isVpaidCreative() {
		return isVpaidCreative;
	}

	protected void setVpaidCreative(boolean vpaidCreative) {
		isVpaidCreative = vpaidCreative;
	}

}
