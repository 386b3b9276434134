/*
 * Starts a share after an option is picked in the share popup. It makes sure BaseApplication.api
 * exists and reports the app as installed. It then loads the item's image as a bitmap and hands it
 * to ShareImageTarget with the picked position.
 */
package com.quavitix.duoli.ui.home;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.ListVideoAdapter;
import com.quavitix.duoli.utils.OnProductPopLinster;

/**
 * 点击分享
 */
class ShareSelectListener implements OnProductPopLinster {
    final ListVideoAdapter adapter;
    final HomeFindBean homeFindBean;

    ShareSelectListener(ListVideoAdapter adapter, HomeFindBean homeFindBean) {
        this.adapter = adapter;
        this.homeFindBean = homeFindBean;
    }

    @Override
    public void onSelect(String url, int position) {
        // api is created on demand here, before the install check reads it.
        if (BaseApplication.api == null) {
            BaseApplication.getInstance().regToWx();
        }
        // When the app is not installed, a toast is shown and nothing is loaded.
        if (!BaseApplication.api.isWXAppInstalled()) {
            adapter.activity.showToast(adapter.activity.getString(R.string.we_chat_share_error));
            return;
        }

        // A null or empty image url stops the share with a toast. Otherwise Glide loads the image
        // with both memory and disk caching turned off, so each share fetches a fresh copy.
        if (TextUtils.isEmpty(homeFindBean.getImg())) {
            adapter.activity.showToast("null url");
        } else {
            //转bitmap图片
            Glide.with(adapter.context)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(homeFindBean.getImg())
                    .into(new ShareImageTarget(this, position));
        }
    }

    @Override
    public void onDismiss() {
        Log.i("share1", "分享跳转失败 ");
    }
}
