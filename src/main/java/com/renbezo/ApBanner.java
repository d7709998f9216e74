package com.renbezo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ad container that a host places in its layout. Any ad shows in it (AdViewFactory,
 * InterstitialAdController, ...) with its AdChoices button, a countdown and a close button drawn in
 * code. It is also the banner placement: {@link #loadBanner(int)} requests a banner for a placement
 * and shows it at once, or hands the {@link #listener} an {@link ApPreparedAd} to show later.
 */
public class ApBanner extends AdChoiceLayout {

    /**
     * The host's listener for a banner that it shows later; null shows each banner as it loads.
     */
    public interface Listener {
        void onLoaded(ApPreparedAd ad);

        void onFailed(String message);
    }

    @Nullable
    public Listener listener;
    /**
     * Made in both constructors, so each ApBanner has its own placement ad.
     */
    private final BannerAd bannerAd;
    /**
     * Posts on the main thread, where views may be changed.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private View closeButton;
    private TextView timer;

    public ApBanner(@NonNull Context context) {
        super(context);
        bannerAd = new BannerAd(context);
    }

    public ApBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bannerAd = new BannerAd(context);
    }

    /**
     * Requests a banner for the placement; the result reaches the {@link #listener}.
     */
    public final void loadBanner(int placementId) {
        bannerAd.placementId = placementId;
        // The listener's result arrives later, after the request runs off the main thread.
        bannerAd.requestAd(new ApBannerListener(this));
    }

    /**
     * Only a show error reaches the host listener here, as onFailed with the exception's message.
     */
    static void showCreative(ApBanner banner, AdCreative creative) {
        banner.bannerAd.showAdInContainer(banner, creative, new AdCallback() {
            @Override
            public void onError(Exception e) {
                if (banner.listener != null) {
                    banner.listener.onFailed(e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isCloseButtonAdded() {
        return closeButton != null;
    }

    @Override
    public void addCloseButton(int position, CloseButtonListener listener) {
        // Only one corner view at a time: a running countdown is stopped before the close button
        // appears.
        removeCloseButtonAndTimer();
        TextView button = corner(position, "Close", Color.rgb(0xD3, 0x2F, 0x2F));
        button.setOnClickListener(listener);
        closeButton = button;
    }

    /**
     * Counts down from timerDelay seconds in the corner, then tells the listener.
     */
    @Override
    public void addTimer(int position, final int timerDelay, final TimerListener listener) {
        // Clears an earlier countdown, whose callbacks would otherwise keep ticking on the same
        // handler.
        removeCloseButtonAndTimer();
        timer = corner(position, String.valueOf(timerDelay), Color.DKGRAY);
        // With timerDelay 3 the corner shows 3, 2 and 1 a second apart; the listener runs about 3
        // seconds after the call. A delay of 0 or less runs it at once.
        timerHandler.post(new Runnable() {
            int left = timerDelay;

            @Override
            public void run() {
                if (left <= 0) {
                    removeView(timer);
                    timer = null;
                    listener.onTimerFinished();
                } else {
                    // Shows the current value, then lowers it for the next tick.
                    timer.setText(String.valueOf(left--));
                    timerHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void removeCloseButtonAndTimer() {
        // Drops every pending tick, so a removed countdown never fires its listener.
        timerHandler.removeCallbacksAndMessages(null);
        removeView(closeButton);
        removeView(timer);
        closeButton = null;
        timer = null;
    }

    @Override
    public void destroy() {
        // Stops the countdown before the base destroy, so no tick runs on a destroyed container.
        removeCloseButtonAndTimer();
        super.destroy();
    }

    private TextView corner(int position, String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        // 6 dp turned into pixels for this screen.
        int padding = (int) StringHelper.dpToPx(getContext(), 6);
        view.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // LEFT_TOP and RIGHT_TOP go to the top; any other position goes to the bottom.
        params.addRule(position == LEFT_TOP || position == RIGHT_TOP ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        // LEFT_TOP and LEFT_BOTTOM go to the left; any other position goes to the right, so an
        // unknown value lands bottom right.
        params.addRule(position == LEFT_TOP || position == LEFT_BOTTOM ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        addView(view, params);
        return view;
    }
}
