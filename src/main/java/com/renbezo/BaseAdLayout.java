/*
 * Serves as the base container for ad views. It tracks window attachment in its own flag and
 * forwards attach and detach events to at most one listener each. It also declares the ad-choice,
 * close-button and timer operations that subclasses must provide, and its destroy method clears
 * all children.
 */
package com.renbezo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public abstract class BaseAdLayout extends RelativeLayout {

    /**
     * Corner codes passed to showAdChoiceButton, addCloseButton and addTimer.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;
    public static final int RIGHT_TOP = 2;
    public static final int RIGHT_BOTTOM = 3;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; isAttachedToWindow returns
     * this flag rather than asking the framework.
     */
    private boolean attached = false;
    private OnAttachListener attachListener;
    private OnDetachListener detachListener;

    public BaseAdLayout(Context context) {
        super(context);
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final boolean isAttachedToWindow() {
        return attached;
    }

    @Override
    protected final void onAttachedToWindow() {
        // The super call runs first, so the view is fully attached before the listener is
        // notified.
        super.onAttachedToWindow();
        attached = true;
        if(attachListener != null) {
            attachListener.onAttached();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if(detachListener != null) {
            detachListener.onDetached();
        }
    }

    /**
     * Holds a single listener: a new one replaces the old one, and null stops notifications.
     */
    public void setOnAttachListener(OnAttachListener listener) {
        this.attachListener = listener;
    }

    public void setOnDetachListener(OnDetachListener listener) {
        this.detachListener = listener;
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void setDebugInfo(String label, String info) {

    }

    public void destroy() {
        removeAllViews();
    }

    public abstract void showAdChoiceDialog();
    public abstract void showAdChoiceButton(int corner);

    public abstract boolean isCloseButtonAdded();
    public abstract void addCloseButton(final int position,  final CloseButtonListener listener);
    public abstract void addTimer(final int position, int timerDelay, final TimerListener listener);

    public abstract void removeCloseButtonAndTimer();
}
