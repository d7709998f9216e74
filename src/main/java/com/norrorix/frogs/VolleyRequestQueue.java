package com.norrorix.frogs;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application-wide Volley queue. Callers hand in any context of the app (or null once the
 * queue exists); the queue is made on the application context, again only for a new application.
 */
public class VolleyRequestQueue {

    private static RequestQueue requestQueue;
    private static Context appContext;

    VolleyRequestQueue(Context context) {
        synchronized (VolleyRequestQueue.class) {
            if (requestQueue == null || (context != null && context.getApplicationContext() != appContext)) {
                appContext = context.getApplicationContext();
                requestQueue = Volley.newRequestQueue(appContext);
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
