/*
 * Application subclass that runs first in the process. It stores itself as a static instance,
 * initializes AppConfig and the ads SDK, and lazily builds one shared Volley request queue for
 * adding tagged requests.
 */
package com.cynorio.lovestatus.config;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class ApplicationClass extends Application {


    private static ApplicationClass instance;
    private static RequestQueue requestQueue;

    /**
     * Returns null if called before onCreate.
     */
    public static synchronized ApplicationClass getInstance() {
        return instance;
    }


    public <T> void addToRequestQueue(Request<T> request, Object tag) {
        // The tag lets all requests with the same tag be cancelled together through the queue.
        request.setTag(tag);
        VolleyLog.d("Adding request to queue: %s", request.getUrl());
        getRequestQueue().add(request);

    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppConfig.initialize so code run during initialization can reach the
        // instance.
        instance = this;
        AppConfig.getInstance().initialize(this);
        AudienceNetworkAds.initialize(this);


    }
}
