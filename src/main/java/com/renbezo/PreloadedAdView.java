package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * A rich-media page in an MraidWebView, loaded as soon as the view is made, so it can be ready
 * before it is shown. What the page does reaches the AdViewListener once one is set.
 */
@SuppressLint("ViewConstructor")
public class PreloadedAdView extends FrameLayout implements MraidListener {

    public final MraidWebView webView;
    private AdViewListener listener;
    private boolean loaded;

    public PreloadedAdView(Context context, InterstitialData data) {
        super(context);
        webView = new MraidWebView(context, this);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Loading starts here, before any listener is set, so the page can be ready first.
        webView.loadDataWithBaseURL(null, data.html, "text/html", "UTF-8", null);
    }

    /**
     * Until a listener is set, reports are dropped, but loaded is still recorded.
     */
    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public boolean getIsAlreadyLoaded() {
        return loaded;
    }

    /**
     * While shown, the page's links that are not http(s) are followed.
     */
    public void setShown(boolean shown) {
        webView.interceptEnabled.set(shown);
    }

    /**
     * Takes the ad, its countdown and close button out of the container and ends the page.
     */
    public void dispose() {
        // The layout's destroy runs before the WebView's, so the ad leaves the container first.
        if (getParent() instanceof BaseAdLayout) {
            ((BaseAdLayout) getParent()).destroy();
        }
        webView.destroy();
    }

    @Override
    public void setCustomCloseEnabled(boolean enabled) {
        if (listener != null) listener.onCloseButtonChange(enabled);
    }

    @Override
    public void trackEvent(int code) {
        if (listener != null) listener.onTrackEvent(code);
    }

    @Override
    public void dispatch(ClickInfo action) {
        if (listener != null) listener.onOpen(action);
    }

    @Override
    public void close() {
        if (listener != null) listener.onCloseAttempt();
    }

    /**
     * A resize gives the expand properties' JSON with width and height; an expand gives "" or the
     * URL to load.
     */
    @Override
    public void applyProperties(String properties) {
        if (listener == null) return;
        try {
            // Width and height mean a resize; for example {"width":320,"height":50} becomes
            // 320x50. Anything else, "" or a URL, goes to onExpand.
            JSONObject size = new JSONObject(properties);
            listener.onResize(new AdSize(size.getInt("width"), size.getInt("height")));
        } catch (Exception notASize) {
            listener.onExpand(properties);
        }
    }

    @Override
    public void onError() {
        if (listener != null) listener.onDismiss();
    }

    @Override
    public void onLoaded() {
        // Set even with no listener, so a later holder can check getIsAlreadyLoaded.
        loaded = true;
        if (listener != null) listener.onImpression();
    }

    @Override
    public void hideCustomView() {
        if (listener != null) listener.stopVideo();
    }

    @Override
    public void showCustomView(View view) {
        if (listener != null) listener.onCustomView(view);
    }
}
