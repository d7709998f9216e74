package com.renbezo;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the value, or the fallback when the value is null or empty
     */
    public static String orDefault(String value, String fallback) {
        // Only null and "" fall back; a string of spaces is kept as it is.
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
