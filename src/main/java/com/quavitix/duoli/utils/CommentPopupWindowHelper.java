package com.quavitix.duoli.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quavitix.duoli.R;

/**
 * The comment input: a box at the bottom of the screen with a text field and a send button. Send
 * with some text hands it to the listener with the id, type and user it was opened for, and closes.
 */
public class CommentPopupWindowHelper {

    /** A listener in the comment screens' terms; it is an OnCommentLinster. */
    public interface CommentContentChangedListener extends OnCommentLinster {
        void onCommentTextChangedListener(String content, int id, int type, int uid);

        @Override
        default void onSelect(String content, int id, int type, int uid) {
            onCommentTextChangedListener(content, id, type, uid);
        }
    }

    /** Input of a new comment: the listener gets 0 for id, type and user. */
    public static void CommentPopupWindowHelper(Activity activity, OnCommentLinster listener) {
        CommentPopupWindowHelper(activity, 0, 0, 0, listener);
    }

    /** Input of a reply to comment id, addressed to the user toUid of type toType. */
    public static void CommentPopupWindowHelper(Activity activity, int id, int toType, int toUid, OnCommentLinster listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_comment_input);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EditText input = dialog.findViewById(R.id.et_comment_input);
        dialog.findViewById(R.id.tv_comment_send).setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            if (content.isEmpty()) {
                return;
            }
            dialog.dismiss();
            listener.onSelect(content, id, toType, toUid);
        });
        dialog.show();
        input.requestFocus();
    }
}
