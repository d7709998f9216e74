/*
 * Compresses and decompresses whole byte arrays in memory with the JDK's gzip streams. readAll
 * drains any stream into a byte array and closes it, and decompress is built on it.
 */
package com.renbezo;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for the ad request's body and the ad server's reply.
 */
public final class GzipUtils {

    private GzipUtils() {
    }

    @NonNull
    public static byte[] compress(@NonNull byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try block closes the gzip stream before out is read, which writes the gzip trailer;
        // reading out inside the block would give a truncated stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @NonNull
    public static byte[] decompress(@NonNull byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    @NonNull
    static byte[] readAll(@NonNull InputStream in) throws IOException {
        // The caller's stream is closed here, even when reading throws, so the caller must not use
        // it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KiB at a time until read returns -1; an empty stream gives an empty array.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
