/*
 * Rebuilds the activity's shared comment list from a comment-list response and opens the comment
 * popup. A header entry goes first, then each top-level comment with its children attached as
 * sub-items, and the holder's count label is updated. With no comments it only shows a toast and
 * opens no popup.
 */
package com.quavitix.duoli.ui.home;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.quavitix.duoli.bean.HomeVideoCommentChildBean;
import com.quavitix.duoli.bean.HomeVideoCommentHeaderBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.ListVideoAdapter;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity.VideoViewHolder;
import com.google.gson.JsonObject;

import java.util.List;

class CommentListListener implements OnDZHttpListener {
    final ListVideoAdapter adapter;
    final VideoViewHolder holder;

    CommentListListener(ListVideoAdapter adapter, VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSucceed(JsonObject jsonObj) {
        adapter.activity.LogI("onSuccess: " + jsonObj);
        // Clearing first makes each response replace the earlier list rather than append to it,
        // and it keeps the header at index 0.
        adapter.activity.mMultiItemEntityArrayList.clear();
        adapter.activity.mMultiItemEntityArrayList.add(new HomeVideoCommentHeaderBean());
        // Expects a data object holding a list array; CommentListTypeToken supplies the element
        // type for Gson.
        JsonObject data = jsonObj.get("data").getAsJsonObject();
        List<HomeVideoCommentBean> commentBeans = adapter.activity.mGson.fromJson(data.get("list").getAsJsonArray(), new CommentListTypeToken(this).getType());
        for (HomeVideoCommentBean homeVideoCommentBean : commentBeans) {
            // Replies are stored as sub-items of their parent rather than as separate entries in
            // the shared list.
            for (HomeVideoCommentChildBean bean : homeVideoCommentBean.getChild()) {
                homeVideoCommentBean.addSubItem(bean);
            }
            adapter.activity.mMultiItemEntityArrayList.add(homeVideoCommentBean);
        }
        adapter.activity.LogI("listSize", "" + commentBeans.size());
        if (commentBeans.size() == 0) {
            adapter.activity.showToast(adapter.activity.getString(R.string.no_comment_yet));
        } else {
            // Counts top-level comments only; for example, 3 comments with 5 replies shows 3.
            holder.tvComments.setText(adapter.activity.getString(R.string.number, commentBeans.size()));
            // The popup spans the full width and half the screen height, for example 960 pixels on
            // a 1920-pixel screen.
            adapter.activity.mCommentPopupWindow = adapter.activity.showPopupWindow(adapter.activity.commentPopupWindow(), Gravity.BOTTOM,
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
        }
    }

    @Override
    public void onFailed(JsonObject jsonObj) {

    }
}
