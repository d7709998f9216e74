/*
 * Launches the intent that a ClickInfo builds, from any context.
 */
package com.renbezo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts what a click on an ad leads to.
 */
final class IntentUtils {

    private IntentUtils() {
    }

    static void open(Context context, ClickInfo clickInfo) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        Intent intent = clickInfo.createIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.logException(e);
        }
    }
}
