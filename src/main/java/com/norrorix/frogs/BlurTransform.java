package com.norrorix.frogs;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs an image preview: scaled down to an eighth and smoothly back up. The source is kept.
 */
public class BlurTransform {

    private static final int FACTOR = 8;

    public BlurTransform(Context context) {
    }

    public Bitmap transform(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / FACTOR), Math.max(1, source.getHeight() / FACTOR), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
