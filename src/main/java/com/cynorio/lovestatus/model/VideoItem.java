package com.cynorio.lovestatus.model;

import d.b.b.v.a;
import d.b.b.v.c_2;

import java.io.Serializable;

/**
 * Response fields that are never set keep their defaults: next stays null and error stays false.
 */
public class VideoItem implements Serializable {
    @a
    @c_2("next")
    private String next = null;

    @a
    @c_2("title")
    private String title;

    @a
    @c_2("url")
    private String url;

    @a
    @c_2("thum")
    private String thumbSmall;

    @a
    @c_2("thumb")
    private String thumb;

    @a
    @c_2("error")
    private boolean error = false;


    public String getNext() {
        return next;
    }


    /**
     * Falls back to thumb only when thumbSmall is null. An empty thumbSmall is still returned, and
     * if both are null the result is null.
     */
    public String getThumbnail() {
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
