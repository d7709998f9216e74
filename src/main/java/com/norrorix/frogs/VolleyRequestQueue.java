package com.norrorix.frogs;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application-wide Volley queue, made on the application context of the first caller's
 * context. Callers hand in any context of the app (or null once the queue exists).
 */
public class VolleyRequestQueue {

    private static RequestQueue requestQueue;

    VolleyRequestQueue(Context context) {
        synchronized (VolleyRequestQueue.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        }
    }

    public static VolleyRequestQueue getInstance(Context context) {
        return new VolleyRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
