// Stand-in for RongCloud RTC's ContextUtils (cn.rongcloud.rtc.core): only what this app calls.
package cn.rongcloud.rtc.core;

import android.content.Context;

/**
 * The application context, handed over by RongIM.init.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    public static void initialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
