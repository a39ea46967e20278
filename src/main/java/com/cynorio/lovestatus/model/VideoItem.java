/*
 * Gson model of one video entry. Only @Expose fields are mapped by their JSON names. Serializable
 * so it can be put into a Bundle or Intent.
 */
package com.cynorio.lovestatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {
    @Expose
    @SerializedName("next")
    private String next = null;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("thum")
    private String thumbSmall;

    @Expose
    @SerializedName("thumb")
    private String thumb;

    /**
     * Defaults to false when the JSON omits the field.
     */
    @Expose
    @SerializedName("error")
    private boolean error = false;


    public String getNext() {
        return next;
    }


    public String getThumbnail() {
        // Prefers "thum" and uses "thumb" only when "thum" is null. An empty "thum" is still
        // returned, and both null gives null.
        return ((thumbSmall == null) && (thumb != null)) ? thumb : thumbSmall;
    }


    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }


    public boolean isError() {
        return error;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setUrl(String url) {
        this.url = url;
    }

}
