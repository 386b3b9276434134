/*
 * Sets up the embedded Rong conversation list each time the fragment resumes. It gives the list a
 * configuration URI and then loads the current conversations. For each conversation it asks the
 * server for the other user's profile and puts that profile into Rong's user info cache, so names
 * and avatars can show. Nothing is done at view creation; all the work is in onResume.
 */
package com.quavitix.duoli.ui.chat.news;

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

public class ChatNewsChatFragment extends BaseFragment {


    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_news_chat;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, before and regardless of the checks below.
        BaseApplication.setRongType(2);
        // The list is set up only when this fragment is nested in a parent and the app is online.
        // Otherwise the URI is left unchanged and no profiles are fetched.
        if (getParentFragment() != null && BaseApplication.isOnline()) {
            // Every exception here is swallowed, so any failure just leaves the list unconfigured.
            // This covers a null from findFragmentById, a failed cast and a missing activity.
            try {
                ConversationListFragment mConversationListFragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        //设置会话列表中显示的会话类型，值表示该类型是否聚合显示。
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                                //设置系统会话类型是否聚合显示。
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                        .build();
                mConversationListFragment.setUri(uri);
                // The conversations arrive asynchronously in this callback, and errors are
                // ignored.
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {

                        // A null or empty result sends no profile requests.
                        if (conversations != null && conversations.size() > 0) {
                            for (Conversation conversation : conversations) {
                                // One request is sent per conversation, with no deduplication. A
                                // target id that appears twice is requested twice.
                                getListUserInfo(conversation.getTargetId());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts ry_user_id to user_centre/getUserInfo. On success it turns the "data" member into a
     * Rong UserInfo and refreshes the cache entry for that id. Failures are ignored, so the cache
     * keeps whatever it held before.
     */
    private void getListUserInfo(String ry_user_id) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("ry_user_id", ry_user_id);

        request("user_centre/getUserInfo", param, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                LogI("onSucceed:" + object);
                RongUserInfo data = mGson.fromJson(object.get("data"), RongUserInfo.class);
                // When "data" is missing or null, nothing is cached.
                if (data == null) return;
                // A user without an avatar is cached with no portrait.
                UserInfo userInfo = new UserInfo(data.getRy_id(), data.getNickname(), data.getHead_image() == null ? null : Uri.parse(data.getHead_image()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }

            @Override
            public void onFailed(JsonObject object) {

            }
        });
    }
}
