/*
 * Holds a rich-media creative that its nested Parser reads from JSON through CreativeParser. The
 * size, flags, markup and tracking URL lists are package fields set only in fill; the getters turn
 * the URL lists into AnalyticsEvent arrays through AnalyticsEvent.fromUrls on each call.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rich-media creative: a page shown in a container (TimedAdController), as a modal
 * (ModalAdPresenter) or in a floating window (AdWindowView), full page or at its size, with its
 * impression and click tracking URLs.
 */
public class AdData extends AdCreative {

    boolean fullPage;
    /**
     * Stays -1 when the JSON gives no width; height falls back the same way.
     */
    int width;
    int height;
    boolean needAddClose;
    String html;
    ArrayList<String> impressionUrls;
    ArrayList<String> clickUrls;

    public boolean isFullPage() {
        return fullPage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isNeedAddClose() {
        return needAddClose;
    }

    public AnalyticsEvent[] getImpressionEvents() {
        return AnalyticsEvent.fromUrls(impressionUrls);
    }

    public AnalyticsEvent[] getClickEvents() {
        return AnalyticsEvent.fromUrls(clickUrls);
    }

    @Override
    public boolean containsOptOut() {
        return false;
    }

    @Override
    public int getAdTypeId() {
        return 4;
    }

    @Override
    public Class<? extends Parser> getParser() {
        return Parser.class;
    }

    @Override
    public boolean prepare(@NonNull Context context) {
        // The markup is already in the creative, so there is nothing to fetch ahead and preparing
        // always reports success.
        return true;
    }

    public static final class Parser extends CreativeParser<AdData> {

        @NonNull
        @Override
        protected AdData newCreative() {
            return new AdData();
        }

        @Override
        protected void fill(@NonNull AdData creative, @NonNull JSONObject json) throws JSONException {
            creative.fullPage = json.optBoolean("fullPage");
            creative.width = json.optInt("width", -1);
            creative.height = json.optInt("height", -1);
            creative.needAddClose = json.optBoolean("needAddClose");
            // html is the one required key: getString throws JSONException when it is missing and
            // the fill fails, while the other keys fall back to false or -1.
            creative.html = json.getString("html");
            creative.impressionUrls = urls(json, "impressionUrls");
            creative.clickUrls = urls(json, "clickUrls");
        }
    }
}
