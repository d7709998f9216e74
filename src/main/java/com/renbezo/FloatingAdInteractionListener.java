package com.renbezo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a FloatingAdWindow: once a press moves past the touch slop, the window follows the finger;
 * when the finger lifts after a drag, the ad bounces. A tap is left to the ad's page.
 */
final class FloatingAdInteractionListener implements View.OnTouchListener {

    /**
     * The window's windowState while it is dragged; 0 otherwise.
     */
    static final int DRAGGING = 1;

    final FloatingAdWindow window;

    FloatingAdInteractionListener(FloatingAdWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                window.downX = event.getRawX();
                window.downY = event.getRawY();
                // The press and the window's start are recorded, so each move is an offset from
                // these and not from the last event.
                window.startPoint.set(window.layoutParams.x, window.layoutParams.y);
                // Returning false leaves the press to the ad's page, so a tap still reaches it.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - window.downX;
                float dy = event.getRawY() - window.downY;
                // Before a drag, moves within the touch slop are ignored; for example, a 10px move
                // under a 16px slop stays a tap. Once dragging, every move counts.
                if (window.windowState != DRAGGING
                        && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    return false;
                }
                window.windowState = DRAGGING;
                window.setLayoutX((int) (window.startPoint.x + dx));
                window.setLayoutY((int) (window.startPoint.y + dy));
                // The window moves only when its layout params go back to the window manager.
                window.windowManager.updateViewLayout(view, window.layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (window.windowState != DRAGGING) {
                    return false;
                }
                // The state is reset before the bounce, so the next press starts undragged.
                window.windowState = 0;
                window.adView.animator.playBounceAnimation();
                return true;
            default:
                return false;
        }
    }
}
