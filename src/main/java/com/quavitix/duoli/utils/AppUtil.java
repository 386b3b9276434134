package com.quavitix.duoli.utils;

import android.content.Context;

/**
 * The app's version code as a long, as the privacy check stores it.
 */
public class AppUtil {

    public static long getAppVersionCode(Context context) {
        return AndroidUtil.getMyAppVersionCode(context);
    }
}
