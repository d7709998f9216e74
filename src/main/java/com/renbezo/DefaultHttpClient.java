/*
 * Sends one HTTP request and returns the reply's bytes with its status code. The connection is set
 * up with the given headers, a non-empty body is written, and the status is read. The reply then
 * comes from the input stream below 400 or the error stream otherwise, and is gunzipped through
 * GzipUtils when the server marks it gzip. The connection is disconnected whether or not a step
 * throws.
 */
package com.renbezo;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP client over HttpURLConnection. It gunzips a reply that comes gzip encoded.
 */
final class DefaultHttpClient {

    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    @NonNull
    AdResponse execute(@NonNull String url, @NonNull String method, @NonNull HashMap<String, String> headers,
                       @NonNull byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // An empty body sends no output at all, so a GET with new byte[0] stays a plain
            // request without a body.
            if (body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws on an error status, so codes of 400 and up read the error
            // stream instead; that stream can be null when the server sent no body, which gives
            // empty data.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] data = in == null ? new byte[0] : GzipUtils.readAll(in);
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding()) && data.length > 0) {
                data = GzipUtils.decompress(data);
            }
            // The reply's headers are not copied; the returned map is always empty.
            return new AdResponse(data, code, new HashMap<>());
        } finally {
            connection.disconnect();
        }
    }
}
