package com.norrorix.frogs;

import android.content.Context;

/**
 * The chat's name for the application-wide Volley queue: it hands on VolleyRequestQueue's queue.
 */
public class VolleySingleton extends VolleyRequestQueue {

    private VolleySingleton(Context context) {
        super(context);
    }

    public static VolleySingleton getInstance(Context context) {
        return new VolleySingleton(context);
    }
}
