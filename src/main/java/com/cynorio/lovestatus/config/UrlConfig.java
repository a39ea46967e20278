/*
 * Supplies fixed endpoint URLs. The Punjabi status URL is the base URL plus "punjabi_status.php",
 * and getBaseUrl rewrites the static field on every call.
 */
package com.cynorio.lovestatus.config;

public final class UrlConfig {

    private static String currentBaseUrl;

    private static String getBaseUrl() {
        currentBaseUrl = "http://www.statushost.example/files/videostatus/";
        return currentBaseUrl;
    }

    public static String getVideoListUrl() {
        return "http://apps.videoapi.example/VideoStatus/videos.php";
    }

    public static String getPunjabiStatusUrl() {
        return getBaseUrl() + "punjabi_status.php";
    }


}
