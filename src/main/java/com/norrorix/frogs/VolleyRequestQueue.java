package com.norrorix.frogs;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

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
                // What Volley.newRequestQueue makes; that class also names the removed Apache HTTP
                // client, which this Android API no longer holds.
                requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
                requestQueue.start();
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
