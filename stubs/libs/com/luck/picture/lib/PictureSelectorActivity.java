// Stand-in for PictureSelector 2.x (com.luck.picture.lib): only what this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;

import java.io.Serializable;

/**
 * The picker. The gallery and camera are the device's: this screen answers with the media handed
 * to it under PictureConfig.EXTRA_RESULT_SELECTION (RESULT_OK), or RESULT_CANCELED when none was.
 */
public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable media = getIntent().getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (media != null) {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
