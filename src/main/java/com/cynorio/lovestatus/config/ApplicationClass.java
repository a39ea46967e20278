package com.cynorio.lovestatus.config;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import d.a.a.m;
import d.a.a.n;
import d.a.a.u;

public class ApplicationClass extends Application {


    private static ApplicationClass instance;
    private static n requestQueue;

    /**
     * Null until onCreate has run.
     */
    public static synchronized ApplicationClass getInstance() {
        return instance;
    }


    public <T> void addToRequestQueue(m<T> request, Object tag) {
        request.M(tag);
        u.b("Adding request to queue: %s", request.y());
        getRequestQueue().a(request);

    }

    public n getRequestQueue() {

        if (requestQueue == null) {
            // Created lazily, once, from the application context, so it is not tied to any
            // Activity.
            requestQueue = d.a.a.v.m.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any AppConfig screen-size or file method. Until then the sizes are 0 and
        // its context is null.
        AppConfig.getInstance().initialize(this);
        AudienceNetworkAds.initialize(this);


    }
}
