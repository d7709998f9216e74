/*
 * WebViewClient for an MraidWebView. It injects the MRAID script each time a page starts and once
 * more after the first page finishes, and reports load success and errors to the web view's
 * listener. It also decides which link navigations stay inside the WebView. The shared pageLoaded
 * flag makes the ready sequence run only once per web view, even when onPageFinished fires again.
 */
package com.renbezo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MraidWebViewClient extends WebViewClient {

    final MraidWebView webView;

    MraidWebViewClient(MraidWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Only the first finished page gets here; later finishes, such as after a redirect, find
        // the flag already true and skip this block.
        if (this.webView.pageLoaded.compareAndSet(false, true)) {
            this.webView.listener.onLoaded();
            ErrorReporter.getInstance();
            this.webView.setState("default");
            MraidWebView.fireEvent(this.webView, "ready");
            this.webView.listener.setCustomCloseEnabled(true);
            MraidWebView.injectMraidScript(this.webView);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        ErrorReporter.getInstance();
        super.onPageStarted(webView, url, favicon);
        MraidWebView.injectMraidScript(this.webView);
    }

    @Override
    public final void onReceivedError(WebView webView, int code, String desc, String url) {
        super.onReceivedError(webView, code, desc, url);
        // The listener hears about the error before loading is stopped.
        this.webView.listener.onError();
        this.webView.stopLoading();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        ErrorReporter.getInstance();
        // Returning true cancels the navigation, so a null URL is dropped.
        if (url == null) {
            return true;
        }

        String scheme = Uri.parse(url).getScheme();
        // Returning false lets the WebView load http and https links itself.
        if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
            return false;
        }

        // With interception off, every other scheme is blocked and not handled.
        if (!this.webView.interceptEnabled.get()) {
            return true;
        }

        String resolvedUrl = this.webView.resolveUrl(url);

        // A non-empty resolved URL is loaded here; otherwise the original URL goes to the listener
        // as a click-through.
        if (!resolvedUrl.isEmpty()) {
            this.webView.loadUrl(resolvedUrl);
        } else {
            this.webView.listener.dispatch(new ClickThroughAction(url));
        }

        return true;
    }
}
