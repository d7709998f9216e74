package com.renbezo;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the ad server's reply into a creative. The reply is one creative as a JSON object; an
 * empty reply means the server has no ad for the request.
 */
final class ResponseParser {

    @NonNull
    AdCreative parse(@NonNull AdResponse response, @NonNull CreativeParser[] parsers) throws AdException {
        // Any status other than 200 fails before the body is read, even when the body holds a
        // creative.
        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            throw new AdException("Ad server answered " + response.responseCode);
        }
        // The reply is trimmed, so a body of only whitespace also counts as no ad.
        String text = new String(response.data, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            throw new AdException("No ad for this request");
        }
        try {
            JSONObject json = new JSONObject(text);
            // Parsers are tried in array order, and the first non-null result wins, so order sets
            // priority. An empty array ends in the unsupported error.
            for (CreativeParser parser : parsers) {
                AdCreative creative = parser.parse(json);
                if (creative != null) {
                    return creative;
                }
            }
        } catch (JSONException e) {
            throw new AdException("Can't read the ad: " + e.getMessage());
        }
        throw new AdException("Received not supported creative");
    }
}
