package com.quavitix.duoli.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * The app's version code and the storage root that downloads go under.
 */
public class AndroidUtil {

    public static int getMyAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
