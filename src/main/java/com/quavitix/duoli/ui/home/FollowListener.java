/*
 * Handles the server reply to a follow toggle from a video item's main follow button. Success
 * flips is_follow on the shared HomeFindBean and restyles tvAttention to match, while failure
 * leaves everything as it was.
 */
package com.quavitix.duoli.ui.home;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.ListVideoAdapter;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.VideoViewHolder;
import com.google.gson.JsonObject;

class FollowListener implements OnDZHttpListener {
    final ListVideoAdapter adapter;
    final HomeFindBean homeFindBean;
    final VideoViewHolder holder;

    FollowListener(ListVideoAdapter adapter, HomeFindBean homeFindBean, VideoViewHolder holder) {
        this.adapter = adapter;
        this.homeFindBean = homeFindBean;
        this.holder = holder;
    }

    @Override
    public void onSucceed(JsonObject jsonObj) {
        // Only exactly 1 means followed, and any other value is treated as not followed. Success
        // moves 1 to 0 (red attention button, white text), or anything else to 1 (gray followed
        // button, dark text).
        if (homeFindBean.getIs_follow() == 1) {
            homeFindBean.setIs_follow(0);
            holder.tvAttention.setText(R.string.attention);
            holder.tvAttention.setTextColor(adapter.activity.getResources().getColor(R.color.white));
            holder.tvAttention.setBackground(adapter.activity.getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
        } else {
            homeFindBean.setIs_follow(1);
            holder.tvAttention.setText(R.string.followed);
            holder.tvAttention.setTextColor(adapter.activity.getResources().getColor(R.color.color_333333));
            holder.tvAttention.setBackground(adapter.activity.getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
        }
    }

    @Override
    public void onFailed(JsonObject jsonObj) {

    }
}
