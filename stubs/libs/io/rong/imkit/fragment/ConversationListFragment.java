// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the conversation list's fragment.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The connected user's conversations, latest first, each as its title (the user's name for a
 * private one, else the target id) over its last message; a tap opens it through the rong://
 * Intent. A URI set by setUri (rong://PACKAGE/conversationlist?TYPE=..) limits the list to the
 * types it names; aggregation is not done. It follows changes while resumed.
 */
public class ConversationListFragment extends Fragment {
    private Uri mUri;
    private LinearLayout mList;
    private final Runnable mRefresh = this::refresh;

    public void setUri(Uri uri) {
        mUri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(inflater.getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.addView(mList);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addChangeListener(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeChangeListener(mRefresh);
        super.onPause();
    }

    private void refresh() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (mList == null) {
                    return;
                }
                mList.removeAllViews();
                Context context = mList.getContext();
                for (Conversation conversation : conversations) {
                    Conversation.ConversationType type = conversation.getConversationType();
                    String targetId = conversation.getTargetId();
                    if (mUri != null && mUri.getQueryParameter(type.getName()) == null) {
                        continue;
                    }
                    String title = type == Conversation.ConversationType.PRIVATE ? RongIM.getInstance().getUserInfo(targetId).getName() : targetId;
                    List<Message> messages = RongIMClient.getInstance().getMessages(type, targetId);
                    TextView item = new TextView(context);
                    item.setText(title + "\n" + (messages.isEmpty() ? "" : ConversationFragment.textOf(messages.get(messages.size() - 1).getContent())));
                    item.setOnClickListener(v -> RongIM.getInstance().startConversation(v.getContext(), type, targetId, title));
                    mList.addView(item);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (mList != null) {
                    mList.removeAllViews();
                }
            }
        });
    }
}
