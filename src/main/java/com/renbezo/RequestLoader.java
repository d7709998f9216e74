package com.renbezo;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Loads the creative that a request spec asks for.
 */
interface RequestLoader {

    @NonNull
    AdCreative execute(@NonNull RequestSpec spec, @NonNull CreativeParser[] parsers) throws IOException, AdException;
}
