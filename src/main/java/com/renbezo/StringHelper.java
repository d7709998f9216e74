package com.renbezo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Small helpers for strings and views.
 */
public final class StringHelper {

    /**
     * The system property that names the ad server's address, such as http://127.0.0.1:8089.
     */
    public static final String AD_SERVER_PROPERTY = "renbezo.adserver";

    private StringHelper() {
    }

    /**
     * @return the ad server address that the {@link #AD_SERVER_PROPERTY} setting names, else the
     * given text unchanged
     */
    public static String decode(String text) {
        // When the property is set, it replaces every address passed in, whatever that address is.
        return System.getProperty(AD_SERVER_PROPERTY, text);
    }

    /**
     * @return true if the view and its parents are visible and a part of it is on the screen
     */
    public static boolean isShown(@NonNull View view) {
        // getGlobalVisibleRect is false when no part of the view is on screen, so a view scrolled
        // out of sight counts as not shown.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static float dpToPx(@NonNull Context context, int dp) {
        // For example, 24 dp at density 2.0 gives 48.0 px; callers cast the result to int, which
        // drops any fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
