package com.renbezo;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Transport for an event
 */
public interface EventTransport {

    /**
     * Sends given event
     *
     * @param event event to send
     * @param userAgent agent description
     * @return true if send was successful
     * @throws IOException if the request fails
     */
    boolean send(@NonNull AnalyticsEvent event, @NonNull String userAgent) throws IOException;

}
