// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): only what this app calls. The IM service itself
// runs in this process: users, their conversations and messages are kept in memory.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client and the service in one. A token is the user id it stands for: whoever issues tokens
 * (the app's backend) hands out a user's id as that user's token, and connect(token) signs in as
 * that id. One user is connected at a time; a message sent to another user waits for that user
 * and reaches the receive listener when that user connects. Callbacks and deliveries run on the
 * main thread, posted after the call returns, as the service answers asynchronously. The state
 * lives as long as the app's process: init empties it.
 */
public class RongIMClient {
    private static final RongIMClient sInstance = new RongIMClient();
    /** Each user's conversations, latest first. */
    private static final Map<String, List<Conversation>> sConversations = new HashMap<>();
    /** Each user's messages, oldest first, in every conversation. */
    private static final Map<String, List<Message>> sMessages = new HashMap<>();
    /** Messages not yet handed to their receiver, who was not connected when they came. */
    private static final Map<String, List<Message>> sPending = new HashMap<>();
    /** The users who joined each chat room. */
    private static final Map<String, Set<String>> sMembers = new HashMap<>();
    private static final List<Runnable> sChangeListeners = new ArrayList<>();
    private static OnReceiveMessageListener sOnReceiveMessageListener;
    private static String sUserId;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sConversations.clear();
        sMessages.clear();
        sPending.clear();
        sMembers.clear();
        sChangeListeners.clear();
        sOnReceiveMessageListener = null;
        sUserId = null;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(callback::onTokenIncorrect);
            return;
        }
        sUserId = token;
        post(() -> callback.onSuccess(token));
        List<Message> pending = sPending.remove(token);
        for (int i = 0; pending != null && i < pending.size(); i++) {
            Message message = pending.get(i);
            int left = pending.size() - 1 - i;
            post(() -> {
                if (sOnReceiveMessageListener != null) {
                    sOnReceiveMessageListener.onReceived(message, left);
                }
            });
        }
        notifyChanged();
    }

    public void logout() {
        sUserId = null;
        notifyChanged();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sOnReceiveMessageListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return sUserId != null ? ConnectionStatusListener.ConnectionStatus.CONNECTED : ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /**
     * Sends from the connected user. A private message goes to targetId, any other to the users
     * who joined the room targetId. The push texts are not used: there is no push.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        String sender = sUserId;
        Message message = new Message(type, targetId, sender, content);
        if (sender == null) {
            post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        store(sender, message);
        post(() -> callback.onAttached(message));
        Set<String> receivers = type == Conversation.ConversationType.PRIVATE ? Collections.singleton(targetId) : members(targetId);
        for (String receiver : receivers) {
            if (!receiver.equals(sender)) {
                Message received = new Message(type, type == Conversation.ConversationType.PRIVATE ? sender : targetId, sender, content);
                store(receiver, received);
                list(sPending, receiver).add(received);
            }
        }
        post(() -> callback.onSuccess(message));
        notifyChanged();
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (sUserId == null) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        members(chatRoomId).add(sUserId);
        post(callback::onSuccess);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (sUserId == null) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        List<Conversation> conversations = new ArrayList<>(list(sConversations, sUserId));
        post(() -> callback.onSuccess(conversations));
    }

    /**
     * Takes the conversation out of the connected user's list; its messages stay until cleaned.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (sUserId == null) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        Conversation conversation = find(list(sConversations, sUserId), type, targetId);
        list(sConversations, sUserId).remove(conversation);
        post(() -> callback.onSuccess(conversation != null));
        notifyChanged();
    }

    /**
     * Deletes the connected user's messages of the conversation sent at or before recordTime.
     * The service keeps one copy, so local and remote history are the same.
     */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote, OperationCallback callback) {
        if (sUserId == null) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        for (Iterator<Message> it = list(sMessages, sUserId).iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.getConversationType() == type && message.getTargetId().equals(targetId) && message.getSentTime() <= recordTime) {
                it.remove();
            }
        }
        post(callback::onSuccess);
        notifyChanged();
    }

    /**
     * The connected user's messages of one conversation, oldest first; none when not connected.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = new ArrayList<>();
        for (Message message : sUserId == null ? new ArrayList<Message>() : list(sMessages, sUserId)) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Runs the listener on the main thread after each change of what the connected user sees.
     */
    public static void addChangeListener(Runnable listener) {
        sChangeListeners.add(listener);
    }

    public static void removeChangeListener(Runnable listener) {
        sChangeListeners.remove(listener);
    }

    public static void notifyChanged() {
        for (Runnable listener : new ArrayList<>(sChangeListeners)) {
            post(() -> {
                if (sChangeListeners.contains(listener)) {
                    listener.run();
                }
            });
        }
    }

    private static void store(String userId, Message message) {
        list(sMessages, userId).add(message);
        List<Conversation> conversations = list(sConversations, userId);
        Conversation conversation = find(conversations, message.getConversationType(), message.getTargetId());
        conversations.remove(conversation);
        conversations.add(0, conversation != null ? conversation : new Conversation(message.getConversationType(), message.getTargetId()));
    }

    private static Conversation find(List<Conversation> conversations, Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static Set<String> members(String chatRoomId) {
        Set<String> members = sMembers.get(chatRoomId);
        if (members == null) {
            sMembers.put(chatRoomId, members = new HashSet<>());
        }
        return members;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String userId) {
        List<T> list = map.get(userId);
        if (list == null) {
            map.put(userId, list = new ArrayList<>());
        }
        return list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum ErrorCode {
        NOT_CONNECTED("not connected");

        private final String mMessage;

        ErrorCode(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages are being handed over right after this one
         * @return true when the app gave the notice itself
         */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
