/*
 * Reads screen size from the display metrics of the given context.
 */
package com.quavitix.duoli.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width in dp and screen height in px.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp: 1080 px at density 3 is 360 dp.
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Activity activity) {
        // The height stays in pixels and is not converted to dp.
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
