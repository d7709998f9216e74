package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * What a FloatingAdWindow shows: a rich-media page (AdData) in an MraidWebView, which the animator
 * opens, bounces and closes. Touches go first to the window's FloatingAdInteractionListener, which
 * drags the window; a tap reaches the page. The page's links open and are tracked; its close
 * closes the window with the close animation.
 */
@SuppressLint("ViewConstructor")
public class AdWindowView extends FrameLayout implements MraidListener {

    public WebViewAnimator animator;
    final AdData data;
    /**
     * Null until set; with no listener no touch is taken and close does nothing.
     */
    private FloatingAdInteractionListener interactionsListener;

    public AdWindowView(Context context, AdData data) {
        super(context);
        this.data = data;
        MraidWebView webView = new MraidWebView(context, this);
        webView.interceptEnabled.set(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A null base URL loads the page without an origin of its own.
        webView.loadDataWithBaseURL(null, data.html, "text/html", "UTF-8", null);
        animator = new WebViewAnimator(webView);
    }

    void setInterrationsListener(FloatingAdInteractionListener listener) {
        interactionsListener = listener;
    }

    /**
     * Takes the gesture from the page once it becomes a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true here gives the web view ACTION_CANCEL, and the rest of the gesture comes
        // to onTouchEvent.
        return interactionsListener != null && interactionsListener.onTouch(this, event);
    }

    /**
     * The rest of a drag, and a press that the page leaves, whose gesture may become a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Accepting ACTION_DOWN is needed: a view that refuses the down gets none of the moves
        // that could turn into a drag.
        return interactionsListener != null && (interactionsListener.onTouch(this, event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    @Override
    public void dispatch(ClickInfo action) {
        IntentUtils.open(getContext(), action);
        // Click events are sent even when no app opens the link.
        StatsManager.getInstance().sendEvents(data.getClickEvents());
    }

    /**
     * The page's bridge calls from its own thread; the animation runs on the main thread.
     */
    @Override
    public void close() {
        if (interactionsListener != null) {
            // The window takes the ad out only after the animation ends; CloseAnimationListener
            // then ends the page.
            post(() -> animator.playCloseAnimation(interactionsListener.window::removeAdView));
        }
    }

    @Override
    public void onError() {
        // An error closes the window in the same way as the page's own close.
        close();
    }
}
