/*
 * WebChromeClient for an MraidWebView. It hands full-screen custom views to the web view's
 * listener and cancels every JavaScript alert, confirm and prompt dialog without showing it. It
 * also watches console output: an error saying mraid is not defined causes the MRAID script to be
 * injected into the page again.
 */
package com.renbezo;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MraidChromeClient extends WebChromeClient {

    final MraidWebView webView;

    MraidChromeClient(MraidWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        switch (consoleMessage.messageLevel()) {
            case ERROR:
                // Empty error messages are skipped.
                if (!consoleMessage.message().isEmpty()) {
                    // Matched as a substring of the error text; other errors are not re-injected
                    // for.
                    if (consoleMessage.message().contains("mraid is not defined")) {
                        MraidWebView.injectMraidScript(webView);
                    } else {
                        ErrorReporter.getInstance();
                        new StringBuilder()
                                .append("Source: ")
                                .append(consoleMessage.sourceId())
                                .append(", line: ")
                                .append(consoleMessage.lineNumber())
                                .append(", message: ")
                                .append(consoleMessage.message());
                    }
                }
                break;
            default:
                ErrorReporter.getInstance();
                consoleMessage.message();
                break;
        }

        // Returning true marks the console message as handled, so WebView does not log it itself.
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String dialog, String msg, JsResult result) {
        // Cancelling and returning true dismisses the alert without showing it, and page script
        // carries on.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String dialog, String msg, JsResult result) {
        // The page's confirm() call gets false, as if the user chose cancel.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String dialog, String msg, String defMsg, JsPromptResult result) {
        // The page's prompt() call gets null, as if the user cancelled.
        result.cancel();
        return true;
    }

    @Override
    public final void onHideCustomView() {
        webView.listener.hideCustomView();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        webView.listener.showCustomView(view);
    }
}
