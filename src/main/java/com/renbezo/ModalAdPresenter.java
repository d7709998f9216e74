/*
 * Builds the screen of a modal ad activity: a dimmed full-window overlay that holds the ad
 * content. The content is centred, or, when an AdConfig provides a ViewTransitionHelper, placed at
 * the bottom and animated in. contentView is set only in onCreate, so the back and close paths
 * depend on onCreate having run. This class reports state 3 on creation and 1 on an unanimated
 * back press; ModalAdCallback reports the other states.
 */
package com.renbezo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class ModalAdPresenter extends BaseAdView
        implements AdViewContract {

    private AdData adData;
    private AdConfig config;
    private transient WindowManager windowManager;
    /**
     * Null when no AdConfig was given; the show and close paths check it to choose between
     * animated and immediate behaviour.
     */
    transient ViewTransitionHelper helper;
    transient View contentView;

    public ModalAdPresenter(AdData data) {
        this.adData = data;
    }

    public ModalAdPresenter(AdData data, AdConfig config) {
        this.adData = data;
        this.config = config;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onCreate(Activity activity) {
        activity.setRequestedOrientation(ScreenUtils.getScreenOrientation(activity.getWindowManager()));
        windowManager = activity.getWindowManager();

        if (config != null) {
            helper = new ViewTransitionHelper(config);
        }

        // requestWindowFeature has to run before setContentView, which comes further down.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.MATCH_PARENT;

        // An ad that is not full-page uses its own width and height; a full-page ad fills the
        // overlay.
        if (!adData.isFullPage()) {
            width = adData.getWidth();
            height = adData.getHeight();
        }

        FrameLayout overlayLayout = new FrameLayout(activity);
        // Semi-transparent black backdrop behind the ad.
        overlayLayout.setBackgroundColor(Color.parseColor("#88000000"));

        AdContentFactory contentContainer = new AdContentFactory(activity);
        contentContainer.load(
                new ActivityContext(activity),
                adData,
                new ModalAdCallback(this, activity)
        );

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(width, height);

        // With a helper, the content sits at the bottom centre. The helper's view is added to the
        // overlay first, so it lies beneath the content. The point passed to it is the screen
        // width and the content height.
        if (helper != null) {
            contentParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            overlayLayout.addView(
                    helper.createView(activity, new Point(ScreenUtils.getWidthPixels(windowManager), height), windowManager)
            );
        } else {
            contentParams.gravity = Gravity.CENTER;
        }

        View contentView = contentContainer.getView();
        contentView.setLayoutParams(contentParams);
        overlayLayout.addView(contentView);

        activity.setContentView(overlayLayout);

        // Kept for the exit animation in onBackPressed and ModalAdCallback.onClose.
        this.contentView = contentView;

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

    @Override
    public final void onBackPressed(Activity activity) {
        // Back works like ModalAdCallback.onClose: it animates out and hands a ModalFinishRunnable
        // to the helper, or it finishes at once and reports state 1.
        if (helper != null) {
            helper.animateOut(contentView, new ModalFinishRunnable(this, activity));
        } else {
            activity.finish();
            super.notifyState(1);
        }
    }
}
