/*
 * Builds a video ad player in code and relays its playback, tap and visibility events to one
 * AdEventListener. Nothing plays until setVastEventsListener stores the listener, starts the video
 * and schedules the close icon, so it must run before any control is tapped. The ended flag, set
 * on completion, decides whether a close tap finishes or stops the ad, and whether resume restarts
 * playback.
 */
package com.renbezo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A video ad's player, drawn in code: the video (the framework's VideoView), a content bar, a
 * mute button, the close icon that comes after the close delay, and the end card after the video.
 * It reports what happens to its AdEventListener.
 */
public abstract class VideoAdView extends RelativeLayout {

    /**
     * Id of the content bar, so the video and the mute button can be placed with ABOVE rules
     * against it.
     */
    private static final int CONTENT_BAR_ID = 0x7f7a0001;

    /**
     * -1 fills the container (a full-screen ad); 0 keeps the video's own size, centred.
     */
    public int sizeMode;
    final VideoAd ad;
    final VideoView video;
    final TextView contentBar;
    final TextView muteButton;
    final ImageView closeIcon;
    TextView endCard;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEventListener listener;
    /**
     * Set only on completion and never reset; after that, resume skips restarting and a close tap
     * closes instead of stopping.
     */
    private boolean ended;
    /**
     * Starts false, so the first tap shows Unmute, reports true and calls muteAudio.
     */
    private boolean muted;

    VideoAdView(Context context, VideoAd ad, Uri source) {
        super(context);
        this.ad = ad;
        setBackgroundColor(Color.BLACK);

        contentBar = label(ad.getContentBar().text, Color.rgb(0x37, 0x47, 0x4F));
        contentBar.setId(CONTENT_BAR_ID);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(contentBar, barParams);
        contentBar.setOnClickListener(v -> {
            if (ad.getContentBar().clickUrl != null) {
                IntentUtils.open(getContext(), new ClickThroughAction(ad.getContentBar().clickUrl));
            }
            listener.onContentBarClicked();
        });

        video = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(ABOVE, CONTENT_BAR_ID);
        // Index 0 puts the video first in drawing order, so the controls added later draw over it.
        addView(video, 0, videoParams);
        video.setOnClickListener(v -> listener.onClickThrough());
        // Marks the end before notifying, so the listener already sees the finished state.
        video.setOnCompletionListener(player -> {
            ended = true;
            listener.recordEvent("completed", 1);
            listener.onVideoEnded();
        });
        // Reports the player's what code, fires the ad's error tracking URL if it has one, and
        // ends as a stop; returning true marks the error handled, so VideoView shows no dialog of
        // its own.
        video.setOnErrorListener((player, what, extra) -> {
            listener.recordEvent("error", what);
            if (ad.getErrorApEvent() != null) {
                StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrl(ad.getErrorApEvent()));
            }
            listener.onStopped();
            return true;
        });
        video.setVideoURI(source);

        muteButton = label("Mute", Color.rgb(0x45, 0x5A, 0x64));
        LayoutParams muteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        muteParams.addRule(ABOVE, CONTENT_BAR_ID);
        muteParams.addRule(ALIGN_PARENT_RIGHT);
        addView(muteButton, muteParams);
        muteButton.setOnClickListener(v -> {
            muted = !muted;
            muteButton.setText(muted ? "Unmute" : "Mute");
            listener.recordEvent("muted", muted);
            if (muted) {
                listener.muteAudio();
            } else {
                listener.unmuteAudio();
            }
        });

        closeIcon = new ImageView(context);
        if (ad.getCloseIconLocalPath() != null) {
            closeIcon.setImageBitmap(BitmapFactory.decodeFile(ad.getCloseIconLocalPath()));
        } else {
            closeIcon.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
        }
        // 24 dp in pixels, e.g. 72 at density 3.0, used as both width and height.
        int size = (int) StringHelper.dpToPx(context, 24);
        addView(closeIcon, corner(size, ALIGN_PARENT_LEFT));
        closeIcon.setVisibility(GONE);
        // Before completion a tap stops the ad; after it, the tap closes it.
        closeIcon.setOnClickListener(v -> {
            if (ended) {
                listener.onClosed();
            } else {
                listener.onStopped();
            }
        });
    }

    /**
     * Starts the video; the content bar is shown and the close icon comes after the close delay.
     */
    public void setVastEventsListener(AdEventListener listener) {
        // Stored first because the player's callbacks and the tap handlers call it directly.
        this.listener = listener;
        video.start();
        listener.onContentBarShown();
        // The ad's close delay in milliseconds, as postDelayed takes it; destroy cancels the
        // reveal if it is still pending.
        handler.postDelayed(() -> closeIcon.setVisibility(VISIBLE), ad.getCloseDelay());
    }

    public int getVideoDuration() {
        return video.getDuration();
    }

    public int getRemainVideoTime() {
        // Remaining milliseconds, e.g. 30000 - 12000 = 18000 for a 30 s video that is 12 s in.
        return video.getDuration() - video.getCurrentPosition();
    }

    /**
     * The end card takes the video's place; the close icon moves to the top right.
     */
    public void showEndCard() {
        // The video is hidden, not removed, and the card goes in at index 0 so the close icon
        // still draws above it.
        video.setVisibility(GONE);
        endCard = label(ad.getEndCard().text, Color.rgb(0x2E, 0x7D, 0x32));
        endCard.setTextSize(20);
        addView(endCard, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        endCard.setOnClickListener(v -> listener.onEndCardClicked(new ClickThroughAction(ad.getEndCard().clickUrl)));
        closeIcon.setLayoutParams(corner(closeIcon.getLayoutParams().width, ALIGN_PARENT_RIGHT));
        closeIcon.setVisibility(VISIBLE);
    }

    public void resume() {
        if (!ended) {
            video.start();
        }
    }

    public void pause() {
        video.pause();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        video.stopPlayback();
    }

    /**
     * The player reports when it, or the container, is hidden or shown again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes that arrive before the listener is set, such as during attach, are ignored.
        if (listener == null) return;
        // isShown also checks every ancestor, so hiding the container reports a pause as well.
        if (isShown()) {
            listener.onResume();
        } else {
            listener.onPause();
        }
    }

    private TextView label(String text, int color) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(color);
        label.setGravity(Gravity.CENTER);
        int padding = (int) StringHelper.dpToPx(getContext(), 6);
        label.setPadding(padding, padding, padding, padding);
        return label;
    }

    private static LayoutParams corner(int size, int side) {
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(side);
        return params;
    }

    /**
     * A full-screen player fills its container; another is as high as its video, centred.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach and replaces the params the view was added with; width always fills,
        // and height fills only when sizeMode is -1.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                sizeMode == -1 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
    }
}
