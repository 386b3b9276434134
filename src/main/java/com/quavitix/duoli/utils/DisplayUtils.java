/*
 * Converts dp and px with the display density, rounding to the nearest whole pixel or dp.
 */
package com.quavitix.duoli.utils;

import android.content.Context;

/**
 * dp / px conversion with the screen density.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5f before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 is 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
