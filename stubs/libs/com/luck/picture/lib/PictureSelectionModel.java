// Stand-in for PictureSelector 2.x (com.luck.picture.lib): only what this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/** The picker's options, handed to PictureSelectorActivity as extras. */
public class PictureSelectionModel {

    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra("mimeType", mimeType)
                .putExtra("openCamera", camera);
    }

    public PictureSelectionModel isCamera(boolean enable) {
        mIntent.putExtra("isCamera", enable);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        mIntent.putExtra("maxSelectNum", max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        mIntent.putExtra("minSelectNum", min);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mIntent.putExtra("compress", compress);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        mIntent.putExtra("minimumCompressSize", kb);
        return this;
    }

    /**
     * In this stub nothing here adds the selection extra, so the picker always answers
     * RESULT_CANCELED; the library shows its gallery or camera instead.
     */
    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
