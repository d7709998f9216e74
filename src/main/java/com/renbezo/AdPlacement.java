package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * A rich-media page (AdData) in an MraidWebView. Its loading, its links and its close and error
 * reach the TimedAdEvents listener.
 */
@SuppressLint("ViewConstructor")
public class AdPlacement extends FrameLayout implements MraidListener {

    /**
     * Kept for the object's whole life; destroy() ends this page.
     */
    final MraidWebView webView;
    /**
     * Null until setListener; until then the page's events are dropped.
     */
    private TimedAdEvents listener;

    public AdPlacement(Context context, AdData data) throws AdException {
        super(context);
        // Checked before any web view is made, so a creative without a page leaves nothing to
        // clean up.
        if (data.html == null) {
            throw new AdException("The rich-media creative has no page");
        }
        webView = new MraidWebView(context, this);
        webView.interceptEnabled.set(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(null, data.html, "text/html", "UTF-8", null);
    }

    public void setListener(TimedAdEvents listener) {
        this.listener = listener;
    }

    /**
     * Takes the ad, its countdown and close button out of the container and ends the page.
     */
    public void destroy() {
        // The container goes first, so its countdown and close button are taken away before the
        // page ends.
        if (getParent() instanceof BaseAdLayout) {
            ((BaseAdLayout) getParent()).destroy();
        }
        webView.destroy();
    }

    @Override
    public void dispatch(ClickInfo action) {
        if (listener != null) listener.onClick(action);
    }

    @Override
    public void close() {
        if (listener != null) listener.tryClose();
    }

    @Override
    public void onError() {
        // A page error closes the ad rather than reporting a failure.
        if (listener != null) listener.onCloseRequested();
    }

    @Override
    public void onLoaded() {
        if (listener != null) listener.onShown();
    }
}
