package com.quavitix.duoli.utils;

import android.content.Context;

/**
 * RongIM event wiring, called by BaseApplication right after RongIM.init. BaseApplication sets the
 * receive listener and, once connected, the user info provider itself, and NewsActivity sets the
 * conversation click listener, so no listener is left to register here.
 */
public class RongCloudEvent {

    public static void init(Context context) {
    }
}
