package com.quavitix.duoli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.quavitix.duoli.R;

/**
 * The privacy-consent dialog: its views (tv_privacy_tips, btn_exit, btn_enter) exist from the
 * constructor on, so the caller can fill them before show(). It closes only through its buttons.
 */
public class DialogPrivacy extends Dialog {

    public DialogPrivacy(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
