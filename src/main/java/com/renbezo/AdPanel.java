package com.renbezo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video's end card or content bar: its text, the link it opens and its tracking URLs.
 */
public final class AdPanel implements Serializable {

    String text = "";
    String clickUrl;
    ArrayList<String> impressionUrls = new ArrayList<>();
    ArrayList<String> clickUrls = new ArrayList<>();

    public AnalyticsEvent[] getImpressionEvents() {
        return AnalyticsEvent.fromUrls(impressionUrls);
    }

    public AnalyticsEvent[] getClickEvents() {
        return AnalyticsEvent.fromUrls(clickUrls);
    }
}
