/*
 * Plays a video ad from its downloaded local file. The file is resolved before the player is
 * built, so construction throws AdException when no path was recorded or the file no longer
 * exists.
 */
package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Plays a video ad from the file that VideoAd.prepare downloaded.
 */
@SuppressLint("ViewConstructor")
public final class VastVideoView extends VideoAdView {

    public VastVideoView(Context context, VideoAd ad) throws AdException {
        super(context, ad, Uri.fromFile(downloaded(ad)));
    }

    private static File downloaded(VideoAd ad) throws AdException {
        if (ad.getDownloadedVideoLocalUri() == null || !new File(ad.getDownloadedVideoLocalUri()).exists()) {
            throw new AdException("The video's file is gone");
        }
        return new File(ad.getDownloadedVideoLocalUri());
    }
}
