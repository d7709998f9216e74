package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for Firebase JobDispatcher's driver: it runs jobs as services of the app's own context.
 */
public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
