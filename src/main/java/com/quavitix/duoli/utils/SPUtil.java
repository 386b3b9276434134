package com.quavitix.duoli.utils;

import android.content.Context;

/**
 * Same store as SharedPreferencesHelper, under the name the log-in screens use.
 */
public class SPUtil {

    public static void put(Context context, String key, Object value) {
        SharedPreferencesHelper.put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPreferencesHelper.get(context, key, defaultValue);
    }
}
