/*
 * Holds a rich-media creative that the parser fills from the ad server's JSON. The parser creates
 * the creative through newCreative and fills it with fill, so a subclass can change the type
 * alone.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-page rich-media (MRAID) creative: its page and the event URL whose "%event%" the event
 * code replaces.
 */
public class InterstitialData extends AdCreative {

    String apiUrl;
    String html;
    String placementType;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    @Override
    public boolean containsOptOut() {
        return false;
    }

    @Override
    public int getAdTypeId() {
        // Type 6 marks this creative; MraidCreative overrides it with 3.
        return 6;
    }

    @Override
    public Class<? extends Parser> getParser() {
        return Parser.class;
    }

    @Override
    public boolean prepare(@NonNull Context context) {
        // Nothing is downloaded ahead, so the creative is always ready.
        return true;
    }

    public static class Parser extends CreativeParser<InterstitialData> {

        @NonNull
        @Override
        protected InterstitialData newCreative() {
            return new InterstitialData();
        }

        @Override
        protected void fill(@NonNull InterstitialData creative, @NonNull JSONObject json) throws JSONException {
            // A missing apiUrl leaves the field null, while a missing html makes getString throw
            // JSONException.
            creative.apiUrl = json.optString("apiUrl", null);
            creative.html = json.getString("html");
        }
    }
}
