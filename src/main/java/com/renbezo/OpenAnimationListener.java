package com.renbezo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When a floating ad window's open animation ends, the window's callback runs.
 */
final class OpenAnimationListener extends AnimatorListenerAdapter {

    final WebViewAnimator animator;
    final AdWindowCallback callback;

    OpenAnimationListener(WebViewAnimator animator, AdWindowCallback callback) {
        this.animator = animator;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs when the animation is cancelled, because Animator calls onAnimationEnd after a
        // cancel.
        callback.run();
    }
}
