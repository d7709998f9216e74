package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * MRAID playVideo: plays the video in the device's player.
 */
final class PlayVideoCommand extends ClickInfo {

    final String url;

    PlayVideoCommand(String url) {
        this.url = url;
    }

    @Override
    Intent createIntent() {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
    }
}
