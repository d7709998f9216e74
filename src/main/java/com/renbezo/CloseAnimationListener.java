package com.renbezo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the close animation ends, its action runs (the window takes the ad away) and the page ends.
 */
final class CloseAnimationListener extends AnimatorListenerAdapter {

    final WebViewAnimator animator;
    final Runnable r;

    CloseAnimationListener(WebViewAnimator animator, Runnable r) {
        this.animator = animator;
        this.r = r;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The action runs before the page is destroyed.
        r.run();
        animator.webView.destroy();
    }
}
