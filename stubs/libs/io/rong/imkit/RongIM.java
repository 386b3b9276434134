// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): only what this app calls.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.rongcloud.rtc.core.ContextUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IM kit: the client (RongIMClient) plus user info, the conversation screens' listener and
 * opening a conversation through the rong:// Intent.
 */
public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static final Map<String, UserInfo> sUserInfos = new HashMap<>();
    /** Ids already asked of the provider, each asked once. */
    private static final Set<String> sAsked = new HashSet<>();
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationClickListener sConversationClickListener;

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // IMKit's init reads the app key from the manifest; this stub needs none and instead
        // resets the cached info, provider and click listener.
        ContextUtils.initialize(context);
        RongIMClient.init(context);
        RongExtensionManager.init();
        sUserInfos.clear();
        sAsked.clear();
        sUserInfoProvider = null;
        sConversationClickListener = null;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /** The conversation screen shows no new-message pill. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /** The conversation screen shows no unread count. */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    /** Info is always cached, whatever isCacheUserInfo says. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sAsked.clear();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        sUserInfos.put(userInfo.getUserId(), userInfo);
        RongIMClient.notifyChanged();
    }

    /**
     * The user's info: cached, else asked once of the provider, else just the id as name.
     */
    public UserInfo getUserInfo(String userId) {
        // The provider is called on this thread and only once per id until the next
        // setUserInfoProvider, so an id it answers null for keeps the fallback below.
        if (!sUserInfos.containsKey(userId) && sUserInfoProvider != null && sAsked.add(userId)) {
            UserInfo userInfo = sUserInfoProvider.getUserInfo(userId);
            if (userInfo != null) {
                sUserInfos.put(userId, userInfo);
            }
        }
        UserInfo userInfo = sUserInfos.get(userId);
        // Unknown users come back named by their id, where IMKit gives null.
        return userInfo != null ? userInfo : new UserInfo(userId, userId, null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().joinChatRoom(chatRoomId, defMessageCount, callback);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Opens rong://PACKAGE/conversation/TYPE?targetId=..&title=.. with ACTION_VIEW; the app's
     * manifest routes it to its conversation activity.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        sConversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return sConversationClickListener;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * Clicks in the conversation screen; true means handled.
     */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
