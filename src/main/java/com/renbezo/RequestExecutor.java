/*
 * Sends a spec through RequestClient and hands the reply to ResponseParser, which tries the given
 * creative parsers. Network failures come out as IOException and unusable replies as AdException.
 */
package com.renbezo;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Sends a request spec and parses the reply into a creative.
 */
final class RequestExecutor {

    private final ResponseParser parser;
    private final RequestClient client;

    RequestExecutor(@NonNull ResponseParser parser, @NonNull RequestClient client) {
        this.parser = parser;
        this.client = client;
    }

    @NonNull
    AdCreative execute(@NonNull RequestSpec spec, @NonNull CreativeParser[] parsers) throws IOException, AdException {
        // The parsers are tried in the order given, and the first creative one returns wins.
        return parser.parse(client.execute(spec), parsers);
    }
}
