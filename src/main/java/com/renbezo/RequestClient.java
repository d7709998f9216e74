package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sends what a request spec describes: its URL, method and headers, and its body built,
 * preprocessed and compressed (gzip) by the spec.
 */
final class RequestClient {

    private final DefaultHttpClient httpClient;

    RequestClient(@NonNull Context context, @NonNull DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @NonNull
    AdResponse execute(@NonNull RequestSpec spec) throws IOException {
        // The order is fixed: build, preprocess, then compress, so the gzip covers the processed
        // body.
        byte[] body = spec.compressBody(spec.preprocessBody(spec.buildBody()));
        HashMap<String, String> headers = spec.getHeaders();
        // These replace any Content-Type or Content-Encoding in the spec's headers.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Content-Encoding", "gzip");
        return httpClient.execute(spec.getUrl().toString(), spec.getMethod(), headers, body);
    }
}
