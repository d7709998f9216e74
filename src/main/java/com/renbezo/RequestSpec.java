package com.renbezo;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Describes one HTTP request: URL, method, headers and how the body is built, preprocessed and
 * compressed.
 */
public interface RequestSpec {

    /**
     * Builds url for request
     *
     * @return request URL
     */
    @NonNull
    URL getUrl() throws MalformedURLException;

    /**
     * Preprocesses raw body data
     *
     * @param data data to preprocess
     * @return preprocessed data
     */
    @NonNull
    byte[] preprocessBody(@NonNull byte[] data);

    /**
     * Publishes HTTP method that should be used
     * @return HTTP method name
     */
    @NonNull
    String getMethod();

    /**
     * Method is used to compress raw data
     * @param data data to compress
     * @return compressed data
     */
    @NonNull
    byte[] compressBody(byte[] data);

    /**
     * Builds raw HTTP request body
     * @return raw bytes to send to server
     */
    @NonNull
    byte[] buildBody();

    /**
     * @return mapping from header name to value
     */
    @NonNull
    HashMap<String, String> getHeaders();
}
