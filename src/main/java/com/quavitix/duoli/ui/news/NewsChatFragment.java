/*
 * Shows the chat conversation list. Each time it resumes, it records chat type 1 in
 * BaseApplication. When it is nested in a parent fragment and online, it points the embedded
 * ConversationListFragment at a conversation-list URI and loads the current conversations. For
 * each conversation, it asks the server for that user's nickname and avatar and pushes them into
 * RongIM's user info cache.
 */
package com.quavitix.duoli.ui.news;

import android.net.Uri;
import android.view.View;

import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.RongUserInfo;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChatFragment extends BaseFragment {

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_news_chat;
    }

    @Override
    protected void initView(View rootview) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // NewsActivity sends this value as type in its chat check, so it has to be set before a
        // chat is opened from this list.
        BaseApplication.setRongType(1);
        // Setup runs only when hosted inside another fragment and only while BaseApplication
        // reports being online.
        if (getParentFragment() != null) {
            if (BaseApplication.isOnline()) {
                // Any failure here, such as a missing or differently typed conversationlist
                // fragment, is swallowed and leaves the list unconfigured.
                try {
                    ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
                    // Uses the rong scheme with the package name as host. System conversations are
                    // aggregated (true), and the other four types are each listed separately.
                    Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversationlist")//设置 会话列表 的路径。
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置会话列表界面 私聊类型会话是否聚合显示。
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置 群组类型会话 是否聚合显示。
                            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置 公众服务类型会话 是否聚合显示。
                            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置 应用内公众服务类型会话 是否聚合显示。
                            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置 系统消息类型会话 是否聚合显示。
                            .build();
                    fragment.setUri(uri);

                    // Runs on every resume, so user info is fetched again each time.
                    RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public void onSuccess(List<Conversation> conversations) {
                            // A null or empty list makes no requests. Otherwise there is one
                            // request per conversation, keyed by its target id.
                            if (conversations != null && conversations.size() > 0) {
                                for (Conversation conversation : conversations) {
                                    getListUserInfo(conversation.getTargetId());
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            //TODO 错误暂不处理
                        }
                    });
                } catch (Exception mE) {
                    //异常
                }
            }
        }
    }

    /**
     * The Rong user id is sent as ry_user_id. A failed call changes nothing in the cache.
     */
    private void getListUserInfo(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("ry_user_id", id);
        request("user_centre/getUserInfo", map, new OnDZHttpListener() {

            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSucceed:" + jsonObject);
                RongUserInfo bean = mGson.fromJson(jsonObject.get("data"), RongUserInfo.class);
                // A reply with no data gives a null bean, and nothing is cached.
                if (bean == null) return;
                // A user without an avatar is cached with no portrait.
                UserInfo user = new UserInfo(bean.getRy_id(), bean.getNickname(), bean.getHead_image() == null ? null : Uri.parse(bean.getHead_image()));
                // Replaces any cached entry with the same id, so the list picks up the latest
                // nickname and avatar.
                RongIM.getInstance().refreshUserInfoCache(user);
            }

            @Override
            public void onFailed(JsonObject jsonObject) {
            }
        });
    }
}
