package com.renbezo;

import android.app.Activity;

/**
 * The activity that an ad is shown in.
 */
final class ActivityContext {

    final Activity activity;

    ActivityContext(Activity activity) {
        this.activity = activity;
    }
}
