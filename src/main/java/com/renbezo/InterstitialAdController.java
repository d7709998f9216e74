/*
 * Shows a preloaded interstitial ad view full-screen in its container and builds analytics events
 * for it. show() attaches an InterstitialAdListener that points back to this controller, adds the
 * view and starts a close countdown. The listener uses two things from here: openTime, set at the
 * end of show(), which it compares with the creative's close delay before allowing a close, and
 * createEvent, which it calls for each event it tracks.
 */
package com.renbezo;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public final class InterstitialAdController extends AdViewHolder<PreloadedAdView, InterstitialData> {

    private Handler handler;
    /**
     * Wall-clock milliseconds at the end of show(); it stays at the field default of zero until
     * then.
     */
    long openTime;

    public InterstitialAdController(BaseAdLayout container, PreloadedAdView preloaded,
                                    InterstitialData data, AdHolderCallback callbacks) {
        super(container, preloaded, data, callbacks);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    final AnalyticsEvent createEvent(int eventType) {
        String apiUrl = creative.getApiUrl();
        if (apiUrl != null && !apiUrl.isEmpty() && apiUrl.contains("%event%")) {
            apiUrl = apiUrl.replace("%event%", String.valueOf(eventType));
            return AnalyticsEvent.fromUrl(apiUrl);
        }
        return null;
    }

    @Override
    public final boolean show() {
        container.showAdChoiceButton(BaseAdLayout.LEFT_TOP);
        creative.setPlacementType("interstitial");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setListener(new InterstitialAdListener(this));

        // A view that was already loaded before show() is counted here with code 90, the same code
        // InterstitialAdListener.onImpression sends.
        if (view.getIsAlreadyLoaded() && callbacks.shouldTrackImpression()) {
            AnalyticsEvent analyticsEvent = createEvent(90);
            StatsManager.getInstance().sendEvents(analyticsEvent);
        }

        view.setShown(true);
        container.addView(view);
        // The close delay is added to millisecond timestamps elsewhere, so it is cut to whole
        // seconds for the timer; 4500 becomes 4.
        int closeDelay = (int) (creative.getCloseDelay() / 1000);
        container.addTimer(BaseAdLayout.RIGHT_TOP, closeDelay, new InterstitialTimerAction(this));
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
        view.dispose();
    }
}
