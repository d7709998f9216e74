/*
 * Posts a map of a video's stats as one UTF-8 JSON object to a fixed stats endpoint, through
 * DefaultHttpClient; the reply is discarded.
 */
package com.renbezo;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Uploads a video's lifetime stats to the ad server as a JSON object.
 */
final class EventReporter {

    static final String STATS_PATH = "/video/lifetimestats.php";

    private final URL url;

    EventReporter() throws IOException {
        // The host comes from StringHelper.decode; a result that is not a valid URL makes the
        // constructor throw MalformedURLException, an IOException.
        url = new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + STATS_PATH);
    }

    void upload(HashMap<String, Object> stats) throws IOException {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Each map entry becomes a key of the JSON body.
        byte[] body = new JSONObject(stats).toString().getBytes(StandardCharsets.UTF_8);
        new DefaultHttpClient().execute(url.toString(), "POST", headers, body);
    }
}
