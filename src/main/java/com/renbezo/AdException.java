package com.renbezo;

/**
 * An ad that could not be loaded or shown; the message tells why.
 */
public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
