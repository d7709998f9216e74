/*
 * Sets up the WebView that shows an MRAID ad and links its page to the listener. The constructor
 * turns on JavaScript and registers the bridge and the two clients. The bridge calls on the view,
 * and the view's helpers run script in the page: one injects the mraid object, one sets its state
 * and one fires events. The expand properties are kept on the view between calls.
 */
package com.renbezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The WebView of an MRAID ad: JavaScript on, the MRAID bridge registered as "mraidBridge" with its
 * clients, and mraid.js, the page's "mraid" object that calls the bridge, injected as the page
 * loads. What the page does reaches the listener.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
final class MraidWebView extends WebView {

    static final String BRIDGE = "mraidBridge";

    // Defines window.mraid once per page, with a state that starts at "loading" and lists of
    // listeners per event. Each call the ad makes is passed to the bridge, with objects turned
    // into JSON strings first.
    private static final String MRAID_JS = "(function(){if(window.mraid)return;var b=window." + BRIDGE
            + ",s='loading',l={};window.mraid={getVersion:function(){return '2.0'},"
            + "getState:function(){return s},setState:function(v){s=v;mraid.fireEvent('stateChange',v)},"
            + "isViewable:function(){return s!='hidden'},"
            + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f)},"
            + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f})},"
            + "fireEvent:function(e,a){(l[e]||[]).forEach(function(f){f(a)})},"
            + "open:function(u){b.open(u)},close:function(){b.close()},unload:function(){b.unload()},"
            + "expand:function(u){b.expand(u||'')},resize:function(){b.resize()},"
            + "useCustomClose:function(c){b.useCustomClose(!!c)},"
            + "setExpandProperties:function(o){b.setExpandProperties(JSON.stringify(o))},"
            + "setResizeProperties:function(o){b.setExpandProperties(JSON.stringify(o))},"
            + "setOrientationProperties:function(o){b.setOrientationProperties(JSON.stringify(o))},"
            + "storePicture:function(u){b.storePicture(u,'')},downloadApp:function(u){b.downloadApp(u)},"
            + "playVideo:function(u){b.playVideo(u)},"
            + "getLocation:function(){var r=b.getLocation();return r=='-1'?-1:JSON.parse(r)},"
            + "createCalendarEvent:function(e){b.createCalendarEvent(JSON.stringify(e))},"
            + "showLocation:function(a,o){b.showLocation(''+a,''+o)},sendSms:function(n,m){b.sendSms(n,m)},"
            + "showDialer:function(n){b.showDialer(n)},log:function(m){b.printJSLog(m)}};})();";

    final MraidListener listener;
    final AtomicBoolean pageLoaded = new AtomicBoolean(false);
    /**
     * Links that are not http(s) are followed only while the ad is shown.
     */
    final AtomicBoolean interceptEnabled = new AtomicBoolean(false);
    // "" until the page sets properties.
    private String expandProperties = "";

    MraidWebView(Context context, MraidListener listener) {
        super(context);
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        // The name must match BRIDGE, since the script reads the bridge from window under that
        // name.
        addJavascriptInterface(new MraidBridge(this), BRIDGE);
        setWebViewClient(new MraidWebViewClient(this));
        setWebChromeClient(new MraidChromeClient(this));
    }

    void setExpandProperties(String properties) {
        expandProperties = properties;
    }

    String getExpandProperties() {
        return expandProperties;
    }

    void setState(String state) {
        // Runs the page's setState, which also fires stateChange to the listeners the ad has
        // added.
        evaluateJavascript("mraid.setState('" + state + "')", null);
    }

    /**
     * @return the web address that an intent link falls back to, or "" where it has none
     */
    String resolveUrl(String url) {
        try {
            // Reads browser_fallback_url from an intent link; a link that can't be parsed gives ""
            // as well.
            String fallback = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url");
            return fallback == null ? "" : fallback;
        } catch (Exception e) {
            return "";
        }
    }

    static void fireEvent(MraidWebView webView, String event) {
        // The event is fired with no argument, so the listeners get undefined.
        webView.evaluateJavascript("mraid.fireEvent('" + event + "')", null);
    }

    static void injectMraidScript(MraidWebView webView) {
        // Running it again on the same page does nothing, since the script returns early once
        // window.mraid exists.
        webView.evaluateJavascript(MRAID_JS, null);
    }
}
