/*
 * Serializable presenter for a full-screen modal ad activity that can use a view preloaded
 * elsewhere. setPreloaded stores a PreloadedAdView in a static slot. The next onCreate passes that
 * view to a FullPageAd and clears the slot, or loads the ad from scratch when the slot is empty.
 * The layout follows ModalAdPresenter's, but the content always fills the overlay;
 * ReusableModalAdCallback reports outcomes back through notifyState.
 */
package com.renbezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.Serializable;

public final class ReusableModalAdPresenter extends BaseAdView
        implements AdViewContract, Serializable {

    private InterstitialData adData;
    @SuppressLint("StaticFieldLeak")
    private static transient PreloadedAdView preloadedView;
    private AdConfig config;
    private transient WindowManager windowManager;
    /**
     * Transient fields are rebuilt in onCreate; after deserialization they are null until that
     * runs.
     */
    transient ViewTransitionHelper helper;
    transient FullPageAd modalWebView;

    public static void setPreloaded(PreloadedAdView view) {
        preloadedView = view;
    }

    public ReusableModalAdPresenter(InterstitialData data) {
        this.adData = data;
    }

    public ReusableModalAdPresenter(InterstitialData data, AdConfig config) {
        this.adData = data;
        this.config = config;
    }

    @Override
    public final void onDestroy() {
        // Drops the FullPageAd reference so this presenter no longer holds the ended activity's
        // view.
        modalWebView = null;
    }

    @Override
    public final void onCreate(Activity activity) {
        activity.setRequestedOrientation(ScreenUtils.getScreenOrientation(activity.getWindowManager()));
        windowManager = activity.getWindowManager();

        if (config != null) {
            helper = new ViewTransitionHelper(config);
        }

        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout overlayLayout = new FrameLayout(activity);
        overlayLayout.setBackgroundColor(Color.parseColor("#88000000"));

        modalWebView = new FullPageAd(activity);
        AdCallback callback = new ReusableModalAdCallback(this, activity);

        // With no preloaded view, the ad content is loaded fresh from adData.
        if (preloadedView == null) {
            modalWebView.load(new ActivityContext(activity), adData, callback);
        } else {
            modalWebView.load(
                    new ActivityContext(activity),
                    preloadedView,
                    adData,
                    callback
            );
            // Cleared after use so that a later presenter does not show the same view again.
            preloadedView = null;
        }

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (helper != null) {
            contentParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Unlike ModalAdPresenter, the helper gets the MATCH_PARENT constant (-1) as the
            // point's y instead of a pixel height.
            overlayLayout.addView(
                    helper.createView(activity,
                            new Point(ScreenUtils.getWidthPixels(windowManager), FrameLayout.LayoutParams.MATCH_PARENT),
                            windowManager)
            );
        } else {
            contentParams.gravity = Gravity.CENTER;
        }

        View contentView = modalWebView.getView();
        contentView.setLayoutParams(contentParams);
        overlayLayout.addView(contentView);

        activity.setContentView(overlayLayout);

        if (helper != null) {
            contentView.setVisibility(View.INVISIBLE);
            helper.animateIn(contentView, null);
        }

        super.notifyState(3);
    }

    @Override
    public final void onFinish(Activity activity) {
        // Passing 0, 0 turns off the activity's exit transition animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onPause(Activity activity) {
    }

    /**
     * Back presses do nothing here; closing goes through ReusableModalAdCallback instead.
     */
    @Override
    public final void onBackPressed(Activity activity) {
    }
}
