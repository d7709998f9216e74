/*
 * Plays scale and alpha animations on one WebView. The bounce jumps to 110% and settles back to
 * normal size in 200 ms. The close animation shrinks and fades the view to zero in 200 ms and
 * hands the runnable to CloseAnimationListener.
 */
package com.renbezo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public final class WebViewAnimator {

    WebView webView;

    public WebViewAnimator(WebView webView) {
        this.webView = webView;
    }

    public final void playBounceAnimation() {
        // Both axes start at 1.1, so the view snaps 10% larger and shrinks back to 1.0 together.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(webView, "scaleX", 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(webView, "scaleY", 1.1f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    public final void playCloseAnimation(@NonNull Runnable r) {
        // Any view Animation still attached is cleared first, so it does not run alongside the
        // close animation.
        webView.clearAnimation();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(webView, "scaleX", 1.0f, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(webView, "scaleY", 1.0f, 0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(webView, "alpha", 1.0f, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);
        animatorSet.setDuration(200);
        animatorSet.addListener(new CloseAnimationListener(this, r));

        animatorSet.start();
    }

}
