package com.renbezo;

import java.io.Serializable;

/**
 * How a video plays: sourceType 0 downloads the file first, playerType 0 plays it in VastVideoView
 * (any other value streams it in VastPlayerView).
 */
public final class VideoParams implements Serializable {

    /**
     * Both fields default to 0: download first, then play in VastVideoView.
     */
    public int sourceType;
    public int playerType;
}
