/*
 * Takes the page's video out through stopVideo when the player fails, and returns true so the
 * error counts as handled and MediaPlayer does not call its completion listener.
 */
package com.renbezo;

import android.media.MediaPlayer;

/**
 * The page's own video failed: it leaves the container.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final InterstitialAdListener listener;

    VideoErrorListener(InterstitialAdListener listener, InterstitialAdListener owner) {
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        listener.stopVideo();
        return true;
    }
}
