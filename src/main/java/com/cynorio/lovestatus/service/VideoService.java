/*
 * Sends video requests on behalf of a screen through one shared instance. Each method first checks
 * connectivity through AppConfig, which shows a toast and stops when offline. It then points the
 * VideoRequestSender singleton at the calling context and sends the request, with the context's
 * hashCode identifying the caller. requestVideoList additionally opens AppConfig's blocking
 * progress dialog before sending.
 */
package com.cynorio.lovestatus.service;

import android.content.Context;

import com.cynorio.lovestatus.config.AppConfig;
import com.cynorio.lovestatus.network.VideoRequestSender;
import com.cynorio.punjabistatus.R;

import com.android.volley.Request;

import java.util.Map;

public class VideoService {

    private static VideoService instance;

    private AppConfig appConfig;

    private VideoService() {
        appConfig = AppConfig.getInstance();
    }

    /**
     * Lazy singleton. The AppConfig reference is taken once, at first use.
     */
    public static VideoService getInstance() {

        if (instance == null)
            instance = new VideoService();
        return instance;
    }


    public void requestVideos(Context context,String url, String category, int limit) {
        if (!appConfig.isNetworkAvailable(context, true))
            return;

        VideoRequestSender requestSender = VideoRequestSender.getInstance();
        // setContext replaces the sender's context each time, so the latest caller's context is
        // the one it holds.
        requestSender.setContext(context);
        requestSender.requestVideos(context.hashCode(),url, category, limit);
    }

    public void requestVideosWithKey(Context context,String url, String category, int limit, String key) {
        if (!appConfig.isNetworkAvailable(context, true))
            return;

        VideoRequestSender requestSender = VideoRequestSender.getInstance();
        requestSender.setContext(context);
        requestSender.requestVideosWithKey(context.hashCode(),url, category, limit, key);
    }


    public void postVideoParams(Context context,String url, Map<String, String> params) {
        if (!appConfig.isNetworkAvailable(context, true))
            return;

        VideoRequestSender requestSender = VideoRequestSender.getInstance();
        requestSender.setContext(context);
        // The request is sent at HIGH priority with "VIDEO_LIST2" as its request name.
        requestSender.sendRequest(context.hashCode(),url, params, "VIDEO_LIST2", Request.Priority.HIGH);
    }


    public void requestVideoList(Context context,String url) {
        if (!appConfig.isNetworkAvailable(context, true))
            return;

        // Shown before the send. AppConfig.dismissProgress is what closes it.
        appConfig.showProgress(context, context.getString(R.string.please_wait));
        VideoRequestSender requestSender = VideoRequestSender.getInstance();
        requestSender.setContext(context);
        requestSender.sendRequest(context.hashCode(),url, null, "VIDEO_LIST", Request.Priority.HIGH);


    }
}
