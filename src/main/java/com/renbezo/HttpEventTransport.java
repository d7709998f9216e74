/*
 * Sends one stored analytics event over HttpURLConnection, using the event's URL, method and
 * optional body with five-second connect and read timeouts. Only HTTP 200 counts as sent. The
 * finally block closes any reply stream and disconnects whether the request succeeded, got another
 * status or threw.
 */
package com.renbezo;

import android.net.TrafficStats;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Responsible for sending events via HTTP
 */
public final class HttpEventTransport implements EventTransport {

    @Override
    public final boolean send(@NonNull AnalyticsEvent event, @NonNull String userAgent) throws IOException {
        boolean posted;
        // Tags this thread's socket traffic with the thread's hash code so Android's traffic
        // statistics can attribute it.
        TrafficStats.setThreadStatsTag(Thread.currentThread().hashCode());
        // event.url must use http or https: other schemes give a connection that the
        // HttpURLConnection casts below reject.
        URLConnection connection = new URL(event.url).openConnection();
        try {
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("connection", "close");
            connection.addRequestProperty("User-Agent", userAgent);
            ((HttpURLConnection) connection).setRequestMethod(event.method);
            connection.setUseCaches(false);
            // Output is enabled only for a body, so a GET stays a GET.
            connection.setDoOutput(event.body != null && event.body.length > 0);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (event.body != null && event.body.length > 0) {
                connection.getOutputStream().write(event.body);
                connection.getOutputStream().close();
            }
            int response = ((HttpURLConnection) connection).getResponseCode();
            ErrorReporter.getInstance();
            // Any other code, including 201 or 204, returns false and sends the caller down its
            // retry path.
            posted = response == HttpURLConnection.HTTP_OK;
        } finally {
            try {
                InputStream in = connection.getInputStream();
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // An error status or a failed connection has no reply stream to close.
            }
            ((HttpURLConnection) connection).disconnect();
        }
        // IOExceptions from connecting, writing or reading the status propagate to the caller
        // after the finally block has run.
        return posted;
    }
}
