// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): only what this app calls.
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The conversation screen's input bar: a text input with a send button, and below it a button
 * for each plug-in of the registered extension modules.
 */
public class RongExtension extends LinearLayout {
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;

    /**
     * Built from the fragment here; IMKit's own RongExtension is a layout view built from a
     * context and attribute set.
     */
    public RongExtension(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(fragment.getContext());
        mConversationType = conversationType;
        mTargetId = targetId;
        setOrientation(VERTICAL);
        Context context = getContext();
        LinearLayout inputBar = new LinearLayout(context);
        EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            input.setText("");
            RongIMClient.getInstance().sendMessage(mConversationType, mTargetId, TextMessage.obtain(text), null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // A failed send only shows a toast here; IMKit keeps the message in the list,
                    // marked failed.
                    Toast.makeText(context, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        addView(inputBar);
        // Plug-ins show in a fixed row here, not in IMKit's board behind the plus button.
        LinearLayout pluginBar = new LinearLayout(context);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (IPluginModule plugin : module.getPluginModules(conversationType)) {
                TextView button = new TextView(context);
                button.setText(plugin.obtainTitle(context));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(context), null, null);
                button.setOnClickListener(v -> plugin.onClick(fragment, this));
                pluginBar.addView(button);
            }
        }
        addView(pluginBar);
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
