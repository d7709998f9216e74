package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

/**
 * Plays a video ad as a stream from its web address.
 */
@SuppressLint("ViewConstructor")
public final class VastPlayerView extends VideoAdView {

    public VastPlayerView(Context context, VideoAd ad) {
        // Streams from the web address, so nothing has to be downloaded before playing.
        super(context, ad, Uri.parse(ad.getVideoWebUrl()));
    }
}
