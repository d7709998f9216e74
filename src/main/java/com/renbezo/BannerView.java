package com.renbezo;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a banner's image.
 */
final class BannerView extends ImageView {

    BannerView(Context context, BannerCreative creative) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // FIT_CENTER keeps the image's aspect ratio; the bitmap is non-null once prepare has
        // succeeded.
        setImageBitmap(creative.bitmap);
    }
}
