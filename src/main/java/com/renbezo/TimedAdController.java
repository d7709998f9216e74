/*
 * Shows an AdPlacement view in its container with a close countdown and attaches a TimedAdListener
 * that handles its clicks, impressions and close requests. openTime is set when show() ends; the
 * listener compares it with the creative's close delay, in milliseconds, to decide whether to
 * allow a close.
 */
package com.renbezo;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class TimedAdController extends AdViewHolder<AdPlacement, AdData> {

    private Handler handler;
    long openTime;

    public TimedAdController(@NonNull BaseAdLayout container, @NonNull AdPlacement creative,
                             @NonNull AdData data, AdHolderCallback callbacks) {
        super(container, creative, data, callbacks);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean show() {
        container.showAdChoiceButton(BaseAdLayout.LEFT_BOTTOM);
        view.setListener(new TimedAdListener(this));
        container.addView(view);

        // The timer takes whole seconds: a 3000 ms delay gives 3, and 2999 gives 2.
        int closeDelay = (int) (creative.getCloseDelay() / 1000);
        container.addTimer(BaseAdLayout.RIGHT_TOP, closeDelay, new TimerExpiredAction(this));
        openTime = System.currentTimeMillis();

        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        view.destroy();
    }
}
