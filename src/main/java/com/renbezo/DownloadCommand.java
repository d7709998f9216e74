package com.renbezo;

/**
 * MRAID downloadApp: opens the app's download link.
 */
final class DownloadCommand extends ClickThroughAction {

    DownloadCommand(String url) {
        // Handled as a plain click-through on the download URL.
        super(url);
    }
}
