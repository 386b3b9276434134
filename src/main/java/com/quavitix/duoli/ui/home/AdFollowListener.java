/*
 * Handles the server reply to a follow toggle made from the ad area of a video item. On success it
 * flips the is_follow flag of the shared HomeFindBean and restyles the holder's tvAdAttention
 * button to match.
 */
package com.quavitix.duoli.ui.home;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.ListVideoAdapter;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.VideoViewHolder;
import com.google.gson.JsonObject;

class AdFollowListener implements OnDZHttpListener {
    final ListVideoAdapter adapter;
    final HomeFindBean homeFindBean;
    final VideoViewHolder holder;

    AdFollowListener(ListVideoAdapter adapter, HomeFindBean homeFindBean, VideoViewHolder holder) {
        this.adapter = adapter;
        this.homeFindBean = homeFindBean;
        this.holder = holder;
    }

    @Override
    public void onSucceed(JsonObject jsonObj) {
        // Only a value of exactly 1 counts as followed, and any other value is treated as not
        // followed. So one success moves 1 to 0 (red attention button, white text), or anything
        // else to 1 (gray followed button, dark text).
        if (homeFindBean.getIs_follow() == 1) {
            homeFindBean.setIs_follow(0);
            holder.tvAdAttention.setText(R.string.attention);
            holder.tvAdAttention.setTextColor(adapter.activity.getResources().getColor(R.color.white));
            holder.tvAdAttention.setBackground(adapter.activity.getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
        } else {
            homeFindBean.setIs_follow(1);
            holder.tvAdAttention.setText(R.string.followed);
            holder.tvAdAttention.setTextColor(adapter.activity.getResources().getColor(R.color.color_333333));
            holder.tvAdAttention.setBackground(adapter.activity.getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
        }
    }

    /**
     * A failed request leaves both the bean and the button as they were.
     */
    @Override
    public void onFailed(JsonObject jsonObj) {

    }
}
