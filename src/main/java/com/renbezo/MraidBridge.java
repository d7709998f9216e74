/*
 * Exposes MRAID-style methods to the ad's JavaScript and forwards each one to the listener of the
 * owning MraidWebView. WebView calls @JavascriptInterface methods on a background thread, not on
 * the main thread. Most actions first record a numeric tracking event and then dispatch a command
 * object for the listener to carry out. Some of them report an error instead when a required
 * argument is null or empty. Expand and resize become applyProperties calls, and getLocation
 * returns its data as a JSON string.
 */
package com.renbezo;

import android.location.Location;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

final class MraidBridge extends MraidBase {

    final MraidWebView webView;

    MraidBridge(MraidWebView webView) {
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public final void useCustomClose(boolean useCustom) {
        webView.listener.setCustomCloseEnabled(useCustom);
    }

    @Override
    @JavascriptInterface
    public final void open(String url) {
        webView.listener.trackEvent(96);
        webView.listener.dispatch(new ClickThroughAction(url));
    }

    @Override
    @JavascriptInterface
    public final void printJSLog(String message) {
        ErrorReporter.getInstance();
    }

    @Override
    @JavascriptInterface
    public final void unload() {
        ErrorReporter.getInstance();
        // The listener closes first; then any loading still in progress in the WebView is stopped.
        webView.listener.close();
        webView.stopLoading();
    }

    /**
     * Variant with no argument that JavaScript cannot call; it acts like expand with an empty URL.
     */
    @Override
    protected final void expand() {
        webView.listener.trackEvent(94);
        webView.listener.applyProperties("");
    }

    @Override
    @JavascriptInterface
    public final void expand(String url) {
        webView.listener.trackEvent(94);
        webView.listener.applyProperties(url);
    }

    @Override
    @JavascriptInterface
    public final void setExpandProperties(String dim) {
        // resize later applies whatever getExpandProperties returns.
        webView.setExpandProperties(dim);
    }

    @Override
    @JavascriptInterface
    public final void setOrientationProperties(String orient) {

    }

    @Override
    @JavascriptInterface
    public final void close() {
        webView.listener.close();
    }

    @Override
    @JavascriptInterface
    public final void resize() {
        // Applies the expand properties, tells the page its size changed, then records event 95.
        webView.listener.applyProperties(webView.getExpandProperties());
        MraidWebView.fireEvent(webView, "sizeChange");
        webView.listener.trackEvent(95);
    }

    @Override
    @JavascriptInterface
    public final void storePicture(String url, String message) {

    }

    @Override
    @JavascriptInterface
    public final void downloadApp(String url) {
        webView.listener.trackEvent(77);
        // A null or empty URL still records event 77 but reports an error instead of dispatching.
        if (url != null && !url.isEmpty()) {
            webView.listener.dispatch(new DownloadCommand(url));
        } else {
            webView.listener.onError();
        }
    }

    @Override
    @JavascriptInterface
    public final void playVideo(String url) {
        webView.listener.trackEvent(91);
        if (url != null && !url.isEmpty()) {
            webView.listener.dispatch(new PlayVideoCommand(url));
        } else {
            webView.listener.onError();
        }
    }

    @Override
    @JavascriptInterface
    public final String getLocation() {
        // Returns "-1" when there is no last known location or building the JSON throws. Otherwise
        // it returns lat, lon, the provider as type, accuracy, the age of the fix as lastfix and
        // ipservice set to "0".
        Location location = DeviceUtils.getLastLocation(webView.getContext());

        if (location != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("lon", location.getLongitude());
                jsonObject.put("type", location.getProvider());
                jsonObject.put("accuracy", location.getAccuracy());
                // Age of the fix in whole seconds; a fix taken 12500 ms ago gives 12.
                jsonObject.put("lastfix", (System.currentTimeMillis() - location.getTime()) / 1000);
                jsonObject.put("ipservice", "0");

                return jsonObject.toString();
            } catch (Exception e) {
                ErrorReporter.getInstance();
            }
        }

        return "-1";
    }

    @Override
    @JavascriptInterface
    public final void createCalendarEvent(String ics) {
        webView.listener.trackEvent(92);
        // A null or empty ICS string records event 92 and reports an error instead of dispatching.
        if (ics != null && !ics.isEmpty()) {
            webView.listener.dispatch(new CalendarEventCommand(ics));
        } else {
            webView.listener.onError();
        }
    }

    @Override
    @JavascriptInterface
    public final void showLocation(String la, String lg) {
        // Both coordinates must be non-empty. If not, the call does nothing: unlike the other
        // actions, it records no event and reports no error.
        if (la != null && !la.isEmpty() && lg != null && !lg.isEmpty()) {
            webView.listener.dispatch(new MapCommand(la, lg));
        }
    }

    @Override
    @JavascriptInterface
    public final void sendSms(String phone, String msg) {
        webView.listener.trackEvent(98);
        // Empty strings pass this check; only a null phone number or message is an error.
        if (phone != null && msg != null) {
            webView.listener.dispatch(new SmsCommand(phone, msg));
        } else {
            webView.listener.onError();
        }
    }

    @Override
    @JavascriptInterface
    public final void showDialer(String phone) {
        webView.listener.trackEvent(97);
        // The number is passed on without any check, and may be null.
        webView.listener.dispatch(new DialerCommand(phone));
    }
}
