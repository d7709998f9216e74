package com.renbezo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video's tracking URLs for its impression, its click and its click-through.
 */
public final class AdEvents implements Serializable {

    public ArrayList<String> impressionUrls = new ArrayList<>();
    ArrayList<String> clickUrls = new ArrayList<>();
    ArrayList<String> clickThroughUrls = new ArrayList<>();

    public AnalyticsEvent[] getClickEvents() {
        return AnalyticsEvent.fromUrls(clickUrls);
    }

    public AnalyticsEvent[] getClickThroughEvents() {
        return AnalyticsEvent.fromUrls(clickThroughUrls);
    }
}
