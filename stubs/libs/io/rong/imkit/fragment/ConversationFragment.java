// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the conversation screen's fragment.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.Locale;

/**
 * The messages of the conversation named by the activity's rong:// data URI
 * (.../conversation/TYPE?targetId=..), each as "name: text" after the sender's portrait (notices
 * centred, without one), then the input bar. It follows changes while resumed.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private LinearLayout mMessages;
    private final Runnable mRefresh = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getActivity().getIntent().getData();
        if (uri == null || uri.getQueryParameter("targetId") == null) {
            return new View(context);
        }
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mMessages = new LinearLayout(context);
        mMessages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mMessages);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(new RongExtension(this, mConversationType, mTargetId));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMessages != null) {
            RongIMClient.addChangeListener(mRefresh);
            refresh();
        }
    }

    @Override
    public void onPause() {
        RongIMClient.removeChangeListener(mRefresh);
        super.onPause();
    }

    private void refresh() {
        mMessages.removeAllViews();
        Context context = mMessages.getContext();
        RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
        for (Message message : RongIMClient.getInstance().getMessages(mConversationType, mTargetId)) {
            TextView text = new TextView(context);
            if (message.getContent() instanceof InformationNotificationMessage) {
                text.setText(textOf(message.getContent()));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                mMessages.addView(text);
                continue;
            }
            UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            text.setText(sender.getName() + ": " + textOf(message.getContent()));
            ImageView portrait = new ImageView(context);
            // Every sender gets the system app icon here; IMKit shows the portrait from the user's
            // info.
            portrait.setImageResource(android.R.drawable.sym_def_app_icon);
            if (listener != null) {
                portrait.setOnClickListener(v -> listener.onUserPortraitClick(v.getContext(), mConversationType, sender, mTargetId));
                portrait.setOnLongClickListener(v -> listener.onUserPortraitLongClick(v.getContext(), mConversationType, sender, mTargetId));
                // Link taps are not detected here, so onMessageLinkClick is never called, unlike
                // IMKit.
                text.setOnClickListener(v -> listener.onMessageClick(v.getContext(), v, message));
                text.setOnLongClickListener(v -> listener.onMessageLongClick(v.getContext(), v, message));
            }
            LinearLayout row = new LinearLayout(context);
            row.addView(portrait);
            row.addView(text);
            mMessages.addView(row);
        }
    }

    static String textOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        // Any other content shows as empty text here, where IMKit draws each type through its
        // registered message template.
        return content instanceof InformationNotificationMessage ? ((InformationNotificationMessage) content).getMessage() : "";
    }
}
