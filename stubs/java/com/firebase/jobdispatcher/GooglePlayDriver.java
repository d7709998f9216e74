package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for Firebase JobDispatcher's driver: it runs jobs as services of the app's own context.
 */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
