package com.quavitix.duoli.news;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.web.MJavascriptInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the messages and chat tests share: the log-in, the IM's other side, screens and the page bridge. */
final class Chats {

    private Chats() {
    }

    /**
     * What a new process starts with, which the JVM keeps from an earlier test: the app's chat list
     * type.
     */
    static void freshProcess() {
        BaseApplication.setRongType(1);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.drain();
        return activity;
    }

    /** Opens the screen the activity started last, checking that the Intent leads to it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return open(type, next);
    }

    /** The launcher on one of its bottom tabs. */
    static MainActivity main(int tab) {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.bomNav)).setSelectedItemId(tab);
        AppRun.drain();
        return main;
    }

    /** The root view of the activity's shown fragment of that type. */
    static View fragment(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The bridge that the web view under the view gives its page as "android". */
    static MJavascriptInterface bridge(View root) {
        if (root instanceof WebView) return (MJavascriptInterface) shadowOf((WebView) root).getJavascriptInterface("android");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            MJavascriptInterface bridge = bridge(((ViewGroup) root).getChildAt(i));
            if (bridge != null) return bridge;
        }
        return null;
    }

    /** The shown view that reads the text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void tap(View root, String text) {
        AppRun.drain();
        View view = withText(root, text);
        if (view == null) throw new AssertionError(text + " not in " + AppRun.texts(root));
        view.performClick();
        AppRun.drain();
    }

    static InformationNotificationMessage notice(String text, String extra) {
        InformationNotificationMessage notice = InformationNotificationMessage.obtain(text);
        notice.setExtra(extra);
        return notice;
    }

    /**
     * Plays another IM user on their own device: signs in as them (their messages go to that
     * device, not this app's listener), sends one private message, and signs back in as the app's user.
     */
    static void send(String from, String to, MessageContent content) {
        RongIMClient.OnReceiveMessageListener app = ReflectionHelpers.getStaticField(RongIMClient.class, "sOnReceiveMessageListener");
        RongIM.setOnReceiveMessageListener((message, left) -> false);
        RongIM.connect(from, new Quiet());
        AppRun.drain();
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to, content, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        AppRun.drain();
        RongIM.setOnReceiveMessageListener(app);
        RongIM.connect(UserBean.getInstance().ry_token, new Quiet());
        AppRun.drain();
    }

    /** What the user has in the private conversation (a notice's extra, a text's content), as their own device reads it. */
    static List<String> messagesOf(String user, String peer) {
        RongIMClient.OnReceiveMessageListener app = ReflectionHelpers.getStaticField(RongIMClient.class, "sOnReceiveMessageListener");
        RongIM.setOnReceiveMessageListener((message, left) -> false);
        RongIM.connect(user, new Quiet());
        List<String> messages = new ArrayList<>();
        for (Message message : RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, peer)) {
            MessageContent content = message.getContent();
            messages.add(content instanceof TextMessage ? ((TextMessage) content).getContent() : ((InformationNotificationMessage) content).getExtra());
        }
        AppRun.drain();
        RongIM.setOnReceiveMessageListener(app);
        RongIM.connect(UserBean.getInstance().ry_token, new Quiet());
        AppRun.drain();
        return messages;
    }

    /** The targets of the connected user's conversations, latest first. */
    static List<String> conversations() {
        List<String> targets = new ArrayList<>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) targets.add(conversation.getTargetId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode.getMessage());
            }
        });
        AppRun.drain();
        return targets;
    }

    private static final class Quiet extends RongIMClient.ConnectCallback {
        @Override
        public void onTokenIncorrect() {
        }

        @Override
        public void onSuccess(String userId) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    }
}
