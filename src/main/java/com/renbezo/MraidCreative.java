package com.renbezo;

import androidx.annotation.NonNull;

/**
 * An MRAID creative shown in a container: a rich-media page like the interstitial's, and shown the
 * same way (PreloadedAdView, InterstitialAdController).
 */
public class MraidCreative extends InterstitialData {

    @Override
    public int getAdTypeId() {
        // Type 3 tells this apart from InterstitialData's 6.
        return 3;
    }

    @Override
    public Class<? extends Parser> getParser() {
        return Parser.class;
    }

    public static final class Parser extends InterstitialData.Parser {

        @NonNull
        @Override
        protected InterstitialData newCreative() {
            // Only the created type differs; fill is inherited, so the JSON fields are the same.
            return new MraidCreative();
        }
    }
}
