package com.renbezo;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Slides a modal ad in from the bottom of the screen and out again, as its AdConfig says.
 */
final class ViewTransitionHelper {

    private final AdConfig config;
    private int distance;

    ViewTransitionHelper(AdConfig config) {
        this.config = config;
    }

    /**
     * @return the panel behind the ad, of the size at the bottom of the screen
     */
    View createView(Activity activity, Point size, WindowManager windowManager) {
        // The full screen height, so the start and end positions lie wholly below the screen.
        distance = ScreenUtils.getHeightPixels(windowManager);
        View panel = new View(activity);
        panel.setBackgroundColor(config.backgroundColor);
        panel.setLayoutParams(new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM));
        return panel;
    }

    void animateIn(View view, Runnable then) {
        // The view is moved down before it becomes visible, so it never flashes at its final
        // place.
        view.setTranslationY(distance);
        view.setVisibility(View.VISIBLE);
        // The duration is in milliseconds; then runs once the slide has finished.
        view.animate().translationY(0).setDuration(config.duration).withEndAction(then);
    }

    void animateOut(View view, Runnable then) {
        // createView must have run first; otherwise distance is 0 and the view does not move.
        view.animate().translationY(distance).setDuration(config.duration).withEndAction(then);
    }
}
