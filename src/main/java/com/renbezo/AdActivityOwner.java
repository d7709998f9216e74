package com.renbezo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Window;

/**
 * A video ad that plays full screen, in landscape, in the SDK's activity (AdActivity). When it
 * ends, the activity's orientation is restored and the host's BaseAdView.stateListener is told:
 * completed, closed (skipped) or error.
 */
public final class AdActivityOwner extends BaseAdView implements AdViewContract {

    int previousOrientation;
    private final VideoAd ad;
    private transient Activity activity;
    private transient AdCallback callback;

    public AdActivityOwner(VideoAd ad) {
        this.ad = ad;
    }

    public static void show(Context context, VideoAd ad) {
        AdActivity.start(context, new AdActivityOwner(ad));
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        previousOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApBanner container = new ApBanner(activity);
        activity.setContentView(container);
        callback = new ActivityAdCallback(this, activity);
        if (new AdViewFactory(activity).showAdInContainer(container, ad, callback)) {
            notifyState(3);
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
        callback.onBackPressed();
    }

    @Override
    public void onFinish(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
    }

    static void notifyCompleted(AdActivityOwner owner) {
        owner.notifyState(4);
    }

    static void notifyClosed(AdActivityOwner owner) {
        owner.notifyState(1);
    }

    static void finishWithError(AdActivityOwner owner) {
        owner.activity.setRequestedOrientation(owner.previousOrientation);
        owner.activity.finish();
        owner.notifyState(2);
    }

    /**
     * The back key does not leave a playing video ad.
     */
    static void ignoreBackPress(AdActivityOwner owner) {
    }
}
