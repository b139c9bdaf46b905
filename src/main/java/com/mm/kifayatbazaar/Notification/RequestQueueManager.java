package com.mm.kifayatbazaar.Notification;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the process. The application context of the context given on the first
 * getInstance call is the one kept; later contexts are ignored.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    private static Context appContext;

    public RequestQueueManager(Context context) {
        appContext = context.getApplicationContext();
        this.requestQueue = getRequestQueue();
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context rather than from the context passed
            // in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

}
