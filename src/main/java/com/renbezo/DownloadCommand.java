package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * MRAID downloadApp: opens the app's download link.
 */
final class DownloadCommand extends ClickInfo {

    final String url;

    DownloadCommand(String url) {
        this.url = url;
    }

    @Override
    Intent createIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
