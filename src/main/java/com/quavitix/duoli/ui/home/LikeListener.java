/*
 * Runs after a like toggle succeeds on the server. It updates the item's HomeFindBean count and
 * flag, swaps the like icon, and broadcasts the new state locally so another screen can update its
 * copy. It then refreshes the count label. A failed request changes nothing.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.ListVideoAdapter;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.VideoViewHolder;
import com.google.gson.JsonObject;

class LikeListener implements OnDZHttpListener {
    final ListVideoAdapter adapter;
    final HomeFindBean homeFindBean;
    final VideoViewHolder holder;

    LikeListener(ListVideoAdapter adapter, HomeFindBean homeFindBean, VideoViewHolder holder) {
        this.adapter = adapter;
        this.homeFindBean = homeFindBean;
        this.holder = holder;
    }

    @Override
    public void onSucceed(JsonObject jsonObj) {
        adapter.activity.LogI("onSuccess: " + jsonObj);
        int thumbs_up = homeFindBean.getThumbs_up();
        // The flag still holds the state from before this tap. A liked item with 5 likes drops to
        // 4 with the black icon; an unliked one rises to 6 with the red icon.
        if (homeFindBean.isIs_thumbs_up()) {
            homeFindBean.setThumbs_up(--thumbs_up);
            Glide.with(adapter.context).load(R.mipmap.awesome_black).into(holder.ivLike);
        } else {
            homeFindBean.setThumbs_up(++thumbs_up);
            Glide.with(adapter.context).load(R.mipmap.awesome_red).into(holder.ivLike);
        }
        // The flag is flipped before the broadcast so that receivers get the new state.
        homeFindBean.setIs_thumbs_up(!homeFindBean.isIs_thumbs_up());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getApplicationContext());
        Intent intent = new Intent();
        // The activity's type picks the action: attention sends AttentionCallback, and any other
        // type sends GymnasiumCallback.
        if (adapter.activity.type.equals("attention")) {
            intent.setAction("AttentionCallback");
        } else {
            intent.setAction("GymnasiumCallback");
        }
        intent.putExtra("id", homeFindBean.getId());
        intent.putExtra("thumbs_up", homeFindBean.getThumbs_up());
        intent.putExtra("is_thumbs_up", homeFindBean.isIs_thumbs_up());
        broadcastManager.sendBroadcast(intent);
        // thumbs_up already holds the new count here, because of the pre-increment or
        // pre-decrement above.
        holder.tvLikes.setText(adapter.activity.getString(R.string.number, thumbs_up));
    }

    @Override
    public void onFailed(JsonObject jsonObj) {
        //点赞失败，不管
    }
}
