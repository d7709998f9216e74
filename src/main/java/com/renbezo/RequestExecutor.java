package com.renbezo;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Sends a request spec and parses the reply into a creative.
 */
final class RequestExecutor implements RequestLoader {

    private final ResponseParser parser;
    private final RequestClient client;

    RequestExecutor(@NonNull ResponseParser parser, @NonNull RequestClient client) {
        this.parser = parser;
        this.client = client;
    }

    @NonNull
    @Override
    public AdCreative execute(@NonNull RequestSpec spec, @NonNull CreativeParser[] parsers) throws IOException, AdException {
        return parser.parse(client.execute(spec), parsers);
    }
}
