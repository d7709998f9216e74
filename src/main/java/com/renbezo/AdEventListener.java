package com.renbezo;

/**
 * What a video player (VideoAdView) reports.
 */
public abstract class AdEventListener {

    public abstract void unmuteAudio();

    public abstract void muteAudio();

    /**
     * A value for the video's lifetime stats.
     */
    public abstract void recordEvent(String event, Object value);

    /**
     * The close icon was pressed after the video's end.
     */
    public abstract void onClosed();

    /**
     * The video was clicked.
     */
    public abstract void onClickThrough();

    /**
     * The video played to its end.
     */
    public abstract void onVideoEnded();

    /**
     * The end card was clicked.
     */
    public abstract void onEndCardClicked(ClickInfo clickInfo);

    /**
     * The content bar was clicked.
     */
    public abstract void onContentBarClicked();

    /**
     * The content bar is shown.
     */
    public abstract void onContentBarShown();

    /**
     * The player can be seen again.
     */
    public abstract void onResume();

    /**
     * The player can't be seen.
     */
    public abstract void onPause();

    /**
     * The video was stopped before its end: skipped with the close icon, or failed.
     */
    public abstract void onStopped();
}
