package com.renbezo;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One tracking hit: a request to the event's URL, kept until the server answers it with 200.
 */
public class AnalyticsEvent {

    /**
     * The row id in the event storage.
     */
    int id;
    String url;
    String method;
    /**
     * Null for a GET made by fromUrl.
     */
    byte[] body;
    /**
     * Failed sends so far.
     */
    int attempts;

    /**
     * @return a GET of the URL without a body
     */
    @NonNull
    public static AnalyticsEvent fromUrl(@NonNull String url) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.url = url;
        event.method = "GET";
        return event;
    }

    /**
     * @return a GET for each URL
     */
    @NonNull
    static AnalyticsEvent[] fromUrls(@NonNull List<String> urls) {
        // An empty list gives an empty array, so nothing is sent.
        AnalyticsEvent[] events = new AnalyticsEvent[urls.size()];
        for (int i = 0; i < events.length; i++) {
            events[i] = fromUrl(urls.get(i));
        }
        return events;
    }
}
