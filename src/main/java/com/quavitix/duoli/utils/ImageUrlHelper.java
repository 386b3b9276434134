/*
 * Returns URLs starting with "https" unchanged and prefixes any other path with a fixed base.
 */
package com.quavitix.duoli.utils;

public class ImageUrlHelper {
    public static String getTureUrl(String url) {
        if(url.startsWith("https")) return url;
        else return "https://www.app-host.example/app/" + url;
    }
}
