package com.renbezo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Responsible for storing events
 */
public interface EventStorage {

    /**
     * @return next event to send or null
     */
    @Nullable
    AnalyticsEvent nextEvent();

    /**
     * Stores given event
     * @param event event to save
     */
    void addEvent(@NonNull AnalyticsEvent event);

    /**
     * Removes given event from storage
     * @param id event id
     * @return true if event was removed
     */
    boolean removeEvent(int id);

    /**
     * Increments attempts of given event
     * @param id event id
     */
    void incrementAttempts(final int id);

    /**
     * Flags the event for a later retry attempt.
     */
    void markRetry(final int id);
}
