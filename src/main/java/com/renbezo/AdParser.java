/*
 * Fills a VideoAd from one JSON object: flat keys go straight to setters, then the nested objects
 * become AdEvents, two AdPanels, AdParams and VideoParams. A missing nested object is read as an
 * empty one, so its fields take defaults instead of failing. Only videoWebUrl is required; every
 * other key is optional.
 */
package com.renbezo;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a video creative (VideoAd): keys named after its fields, with "events", "contentBar",
 * "endCard", "adParams" and "videoParams" as objects keyed after theirs.
 */
public final class AdParser extends CreativeParser<VideoAd> {

    @NonNull
    @Override
    protected VideoAd newCreative() {
        return new VideoAd();
    }

    @Override
    protected void fill(@NonNull VideoAd ad, @NonNull JSONObject json) throws JSONException {
        ad.setTitle(json.optString("title"));
        ad.setAdvertiserName(json.optString("advertiserName"));
        ad.setDescription(json.optString("description"));
        ad.setDuration(json.optLong("duration"));
        // The one getString among the flat keys: a missing videoWebUrl throws JSONException and
        // aborts the fill.
        ad.setVideoWebUrl(json.getString("videoWebUrl"));
        // A null fallback leaves these fields null rather than empty when the key is absent.
        ad.setVideoClickThrough(json.optString("videoClickThrough", null));
        ad.setTpImpressionsEvent(json.optString("tpImpressionsEvent", null));
        ad.setErrorApEvent(json.optString("errorApEvent", null));
        ad.setVpaidParams(json.optString("vpaidParams", null));
        ad.setVpaidCreative(json.optBoolean("isVpaidCreative"));
        ad.setSkipable(json.optBoolean("isSkipable"));
        ad.setSkipableOffset(json.optLong("skipableOffset"));
        ad.setNoActionRefreshTime(json.optLong("noActionRefreshTime"));
        ad.setNeedFullscreen(json.optBoolean("needFullscreen"));

        HashMap<String, Set<String>> trackingEventMap = new HashMap<>();
        JSONObject tracking = json.optJSONObject("trackingEventMap");
        // When trackingEventMap is absent the iterator stays null, the loop is skipped and an
        // empty map is set. Each event name keeps its URLs as a set, so a URL listed twice under
        // one event is kept once.
        for (Iterator<String> keys = tracking == null ? null : tracking.keys(); keys != null && keys.hasNext(); ) {
            String event = keys.next();
            trackingEventMap.put(event, new HashSet<>(urls(tracking, event)));
        }
        ad.setTrackingEventMap(trackingEventMap);

        // Like the other nested objects, missing events yields an empty JSONObject, so urls reads
        // each list from an object that may have no keys.
        JSONObject eventsJson = object(json, "events");
        AdEvents events = new AdEvents();
        events.impressionUrls = urls(eventsJson, "impressionUrls");
        events.clickUrls = urls(eventsJson, "clickUrls");
        events.clickThroughUrls = urls(eventsJson, "clickThroughUrls");
        ad.setEvents(events);
        ad.setContentBar(panel(object(json, "contentBar")));
        ad.setEndCard(panel(object(json, "endCard")));

        JSONObject paramsJson = object(json, "adParams");
        AdParams params = new AdParams();
        params.closeIconUrl = paramsJson.optString("closeIconUrl", null);
        // optOut is text and falls back to the string "false", not to null.
        params.optOut = paramsJson.optString("optOut", "false");
        // Each delay falls back to 0 when its key is missing.
        params.closeDelay = paramsJson.optLong("closeDelay");
        params.closeRefreshDelay = paramsJson.optLong("closeRefreshDelay");
        params.clickRefreshDelay = paramsJson.optLong("clickRefreshDelay");
        params.videoEndRefreshDelay = paramsJson.optLong("videoEndRefreshDelay");
        ad.setAdParams(params);

        JSONObject videoJson = object(json, "videoParams");
        VideoParams videoParams = new VideoParams();
        // Both player settings fall back to 0 when videoParams or the key is missing.
        videoParams.sourceType = videoJson.optInt("sourceType");
        videoParams.playerType = videoJson.optInt("playerType");
        ad.setVideoParams(videoParams);
    }

    private static JSONObject object(JSONObject json, String key) {
        // optJSONObject gives null for a missing key or a value that is not an object; both cases
        // become an empty object here.
        JSONObject object = json.optJSONObject(key);
        return object == null ? new JSONObject() : object;
    }

    private static AdPanel panel(JSONObject json) {
        AdPanel panel = new AdPanel();
        // The text falls back to an empty string and the click URL to null.
        panel.text = json.optString("text");
        panel.clickUrl = json.optString("clickUrl", null);
        panel.impressionUrls = urls(json, "impressionUrls");
        panel.clickUrls = urls(json, "clickUrls");
        return panel;
    }
}
