/*
 * Receives the item's image as a Bitmap once Glide has loaded it, and passes it to the
 * application's share helpers, picking the helper by the item's type.
 */
package com.quavitix.duoli.ui.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavitix.duoli.application.BaseApplication;

class ShareImageTarget extends CustomTarget<Bitmap> {
    final ShareSelectListener listener;
    final int position;

    ShareImageTarget(ShareSelectListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Type 1 shares the bitmap alone. Type 2 shares the redirect, title and content together
        // with the bitmap. Any other type shares nothing but still logs. Position 0 maps to 0, and
        // any other position (for example 2) maps to 1.
        if (listener.homeFindBean.getType() == 1) {
            BaseApplication.getInstance().WXImageShare(resource, position == 0 ? 0 : 1);
        } else if (listener.homeFindBean.getType() == 2) {
            BaseApplication.getInstance().WXUrlShare(listener.homeFindBean.getRediret(), listener.homeFindBean.getTitle(), listener.homeFindBean.getContent(), resource, position == 0 ? 0 : 1);
        }
        Log.i("share1", "分享跳转成功 ");
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
