/*
 * Holds one ad server reply: the raw body bytes, its response code and a map of extra string
 * values, all given at construction.
 */
package com.renbezo;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class AdResponse {

    @NonNull
    public byte[] data = new byte[0];
    public int responseCode;
    @NonNull
    private HashMap<String, String> extras = new HashMap<>();

    public AdResponse(@NonNull byte[] data, int responseCode, @NonNull HashMap<String, String> extras) {
        this.data = data;
        this.responseCode = responseCode;
        this.extras = extras;
    }
}
