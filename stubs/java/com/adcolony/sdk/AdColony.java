package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdColony SDK. There is no ad service here: configuring succeeds locally and
 * every interstitial request ends, on the main thread, as not filled.
 */
public class AdColony {

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    /**
     * Always unfilled here; AdColony asks its service.
     */
    public static boolean requestInterstitial(String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
