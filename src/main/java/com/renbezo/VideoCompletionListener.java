package com.renbezo;

import android.media.MediaPlayer;

/**
 * The page's own video ended: it leaves the container.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final InterstitialAdListener listener;

    VideoCompletionListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Completion and error both end in stopVideo, so the video leaves the same way in both
        // cases.
        listener.stopVideo();
    }
}
