/*
 * Sends the video requests through the application's Volley queue, either as a POST of form fields
 * or as a plain GET, and turns each reply into VideoItem objects. The context set by setContext is
 * read when a request is built, and that request's reply goes to that context; only a
 * VideoListActivity receives items, through onVideosReceived. A reply that is not a JSON list of
 * items and a network error both take one path: the progress dialog is dismissed, the internet
 * error toast is shown and an empty list is delivered, so the activity still clears its loading
 * row.
 */
package com.cynorio.lovestatus.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cynorio.lovestatus.VideoListActivity;
import com.cynorio.lovestatus.config.AppConfig;
import com.cynorio.lovestatus.config.ApplicationClass;
import com.cynorio.lovestatus.model.VideoItem;
import com.cynorio.punjabistatus.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that sends the video requests through the application's Volley queue and
 * hands each reply, a JSON array of VideoItem, to the context bound by setContext when it was sent.
 */
public class VideoRequestSender {

    private static VideoRequestSender instance;

    private Context context;

    private VideoRequestSender() {
    }

    public static VideoRequestSender getInstance() {
        if (instance == null)
            instance = new VideoRequestSender();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void requestVideos(int tag, String url, String category, int limit) {
        requestVideosWithKey(tag, url, category, limit, null);
    }

    /**
     * Posts category and limit, and key unless it is null.
     */
    public void requestVideosWithKey(int tag, String url, String category, int limit, String key) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("limit", String.valueOf(limit));
        if (key != null)
            params.put("key", key);
        sendRequest(tag, url, params, "VIDEOS", Request.Priority.HIGH);
    }

    /**
     * A GET when params is null, else a POST of params as form fields.
     */
    public void sendRequest(int tag, String url, final Map<String, String> params, final String requestTag, final Request.Priority priority) {
        // Captured now, so a later setContext for another screen doesn't redirect this request's
        // reply.
        final Context target = context;
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                response -> onReply(target, requestTag, response),
                error -> onFailure(target, requestTag)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        AppConfig.getInstance().applyRetryPolicy(request);
        ApplicationClass.getInstance().addToRequestQueue(request, tag);
    }

    private void onReply(Context target, String requestTag, String response) {
        List<VideoItem> items;
        try {
            // Malformed JSON throws here, and a reply that Gson reads as null, such as empty text,
            // reaches the null check below; both end in onFailure.
            items = new Gson().fromJson(response, new TypeToken<List<VideoItem>>() {
            }.getType());
        } catch (JsonParseException e) {
            AppConfig.getInstance().logError(e);
            items = null;
        }
        if (items == null) {
            onFailure(target, requestTag);
            return;
        }
        AppConfig.getInstance().dismissProgress();
        deliver(target, requestTag, items);
    }

    private void onFailure(Context target, String requestTag) {
        AppConfig.getInstance().dismissProgress();
        AppConfig.getInstance().showToast(target, target.getString(R.string.internet_error));
        // The list is empty and never null, so onVideosReceived can still read its size, remove
        // the loading row and reset the adapter.
        deliver(target, requestTag, Collections.emptyList());
    }

    private void deliver(Context target, String requestTag, List<VideoItem> items) {
        // Any other context gets no items; the dialog dismissal and the toast are all it sees of
        // the reply.
        if (target instanceof VideoListActivity)
            ((VideoListActivity) target).onVideosReceived(requestTag, items);
    }
}
