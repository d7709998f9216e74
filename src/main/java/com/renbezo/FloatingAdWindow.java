/*
 * Shows an ad view in its own window through WindowManager and plays an open animation on it. The
 * constructor prepares one LayoutParams: a square of the given size at the top-left corner, not
 * focusable, translucent and portrait. addAdView adds one view at a time, attaches an interaction
 * listener and then scales and fades the view's web view in. removeAdView removes the view at
 * once, and setLayoutX and setLayoutY change the stored position.
 */
package com.renbezo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class FloatingAdWindow {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    WindowLayoutListener layoutListener;

    AdWindowView adView;
    AdError adError;

    Context appContext;

    int windowState;

    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    public float downX;
    public float downY;

    public FloatingAdWindow(@NonNull Context context, @NonNull WindowManager windowManager, int size) {
        // Only the application context is kept, so this object does not hold on to a passed
        // Activity.
        this.appContext = context.getApplicationContext();
        this.windowManager = windowManager;
        this.layoutListener = WindowLayoutListener.INSTANCE;

        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and
        // FLAG_LAYOUT_NO_LIMITS lets this window extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With TOP|START gravity, x and y are offsets from the screen's top-left corner: x = 100
        // puts the left edge 100 px from the start.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    }


    public final boolean addAdView(final AdWindowView desiredView) {
        // Only one view is shown at a time; a second call returns false and leaves the first view
        // untouched.
        if (adView != null) {
            return false;
        }

        layoutParams.token = null;

        try {
            windowManager.addView(desiredView, layoutParams);
            // adView is assigned only after addView succeeds, so a failed add leaves the slot
            // empty for a retry.
            adView = desiredView;
            adView.setInterrationsListener(new FloatingAdInteractionListener(this));

            // open animation: scale and fade the web view in
            WebViewAnimator animator = desiredView.animator;
            AdWindowCallback callback = new AdWindowCallback(desiredView);
            animator.webView.clearAnimation();
            // Scale X, scale Y and alpha all run together from 0 to 1 over 150 ms.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(animator.webView, "scaleX", 0.0f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(animator.webView, "scaleY", 0.0f, 1.0f);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(animator.webView, "alpha", 0.0f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);
            animatorSet.setDuration(150);
            animatorSet.addListener(new OpenAnimationListener(animator, callback));
            animatorSet.start();
            return true;
        } catch (Exception exception) {
            ErrorReporter.getInstance().logException(exception);
            return false;
        }

    }

    public final void removeAdView() {
        if (adView == null) return;
        try {
            // The view is removed synchronously; adView is cleared only if removal succeeds, and
            // failures are swallowed.
            windowManager.removeViewImmediate(adView);
            adView = null;
        } catch (Exception ignored) {

        }
    }

    /**
     * This changes only the stored params and does not call updateViewLayout itself.
     */
    final void setLayoutX(int x) {
        layoutParams.x = x;
    }

    final void setLayoutY(int y) {
        layoutParams.y = y;
    }

}
