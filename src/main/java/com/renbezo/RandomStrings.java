/*
 * Builds random strings of lowercase letters and digits from SecureRandom.
 */
package com.renbezo;

import java.security.SecureRandom;

/**
 * Random names for downloaded files.
 */
final class RandomStrings {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    static String generate(int length) {
        // A negative length throws here; zero gives "".
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn evenly from the 36, so length 8 gives 36^8 possible names.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
