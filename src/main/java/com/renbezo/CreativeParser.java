package com.renbezo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one creative of its own class from the ad server's reply.
 * <p>
 * A creative class names its parser by the return type of its getParser(), such as
 * {@code Class<? extends AdParser>}, and the parser is made with its no-argument constructor.
 * The reply's JSON keys are named after the creative's fields: "adTypeId" picks the creative class
 * (its {@link AdCreative#getAdTypeId()}), this base fills the fields that every creative has, and a
 * subclass fills those of its own class.
 */
public abstract class CreativeParser<C extends AdCreative> {

    /**
     * @return a new, empty creative of this parser's class
     */
    @NonNull
    protected abstract C newCreative();

    /**
     * Fills the fields of the creative's own class from the keys named after them.
     */
    protected abstract void fill(@NonNull C creative, @NonNull JSONObject json) throws JSONException;

    /**
     * @return the creative, or null when the JSON holds a creative of another class
     */
    @Nullable
    final C parse(@NonNull JSONObject json) throws JSONException {
        C creative = newCreative();
        // Missing adTypeId throws; a different value returns null, so the next parser can try.
        if (json.getInt("adTypeId") != creative.getAdTypeId()) {
            return null;
        }
        // "type" is required; "subType" and "creativeId" become null and "containerId" and
        // "closeDelay" become 0 when missing.
        creative.setType(json.getString("type"));
        creative.setSubType(json.optString("subType", null));
        creative.setCreativeId(json.optString("creativeId", null));
        creative.setContainerId(json.optInt("containerId"));
        creative.setCloseDelay(json.optLong("closeDelay"));
        // The whole JSON is kept as the creative's raw data.
        creative.setRawData(json.toString());
        // The subclass fills after the base fields, so it can read them.
        fill(creative, json);
        return creative;
    }

    /**
     * @return the texts of the JSON array under the key, empty where there is none
     */
    @NonNull
    static ArrayList<String> urls(@NonNull JSONObject json, @NonNull String key) {
        ArrayList<String> urls = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        // A missing key or a non-array value gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
