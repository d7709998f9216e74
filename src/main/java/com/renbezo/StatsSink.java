package com.renbezo;

import androidx.annotation.Nullable;

/**
 * Publishes events to the server
 */
public interface StatsSink {

    /**
     * Null or empty input is allowed; implementations may drop it.
     */
    void sendEvents(@Nullable AnalyticsEvent... event);
}
