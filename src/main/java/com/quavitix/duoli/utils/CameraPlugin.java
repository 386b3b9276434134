/*
 * Adds a camera entry to the chat extension panel that opens the PictureSelector camera in video
 * mode, with compression on, from the topmost activity.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class CameraPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_img_camera);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {


        // The result goes to the top activity under request code 909, so that activity must handle
        // it; this plugin's own onActivityResult does nothing.
        PictureSelector.create(ActivityUtils.getTopActivity()).openCamera(PictureMimeType.ofVideo()).compress(true).minimumCompressSize(5*1024).forResult(909);


    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
