// Stand-in for lib_zxing (com.uuzuche.lib_zxing): only what this app calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** Sets up the scan screen's sizes; this app scans nothing, so there is nothing to set up. */
    public static void initDisplayOpinion(Context context) {
    }
}
