/*
 * Full-screen popup over a NewsActivity chat that switches between start, renewal-countdown,
 * end-request, finish-service and rating views. Each set*View call inflates its layout, records
 * the view kind in back, and returns the view for showPopupWindow. showPopupWindow must run
 * afterwards because focus and outside touch depend on back. Buttons post Rong IM information
 * notifications tagged "apply", "refuse" or "end" to the conversation named in the activity's
 * intent URI, and ending also calls the server before the activity finishes. While back is 2,
 * dismiss() does nothing.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.news.NewsActivity;
import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.HashMap;
import java.util.Locale;

public class NewsPopupWindow extends PopupWindow {

    NewsActivity mActivity;
    /**
     * 当前界面类型
     * 0 开始界面、倒计时界面
     * 1 会话结束界面、结束服务界面
     * 2 评论界面 不可关闭
     */
    private int back = 1;

    private View view;

    private String cid;
    private Conversation.ConversationType conversationType;

    /**
     * Requires a NewsActivity, because the cast fails otherwise. targetId becomes cid, and the
     * last path segment, upper-cased, names the conversation type: "private" gives PRIVATE, and a
     * segment that names no type makes valueOf throw. Without intent data, both stay null.
     */
    public NewsPopupWindow(AppCompatActivity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = (NewsActivity) activity;
        Uri uri = mActivity.getIntent().getData();
        if (uri != null) {
            cid = uri.getQueryParameter("targetId");
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        }
    }

    @Override
    public void dismiss() {
        // Guards every close path, including the ones inside this class, so the rating view stays
        // open while back is 2.
        if (back != 2) {
            super.dismiss();
        }
    }

    /**
     * 设置开始界面
     *
     * @return
     */
    public View setStartView() {
        if (mActivity == null) return null;
        // The start view is closable, and its OK button dismisses it.
        back = 0;
        view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_chat_start,
                (ViewGroup) mActivity.getWindow().getDecorView(), false);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 设置倒计时界面
     *
     * @return
     */
    public View setCountDownTimerView(long duration) {
        // duration is used only to format the renewal tip.
        if (mActivity == null) return null;
        back = 0;
        view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_chat_count_down_timer,
                (ViewGroup) mActivity.getWindow().getDecorView(), false);
        ((TextView) view.findViewById(R.id.tv_renew_tip)).setText(StringUtils.getString(R.string.renew_tip, duration));
        view.findViewById(R.id.tv_exit).setOnClickListener(v -> {
            //发送申请退出
            postMessage(mActivity, StringUtils.getString(R.string.send_chat_end_application), "apply");
        });
        view.findViewById(R.id.tv_renew).setOnClickListener(v -> {
            // Renew simply finishes the activity.
            mActivity.finish();
        });
        return view;
    }

    /**
     * 设置会话结束界面
     *
     * @return
     */
    public View setEndView() {
        if (mActivity == null) return null;
        back = 1;
        Intent intent = mActivity.getIntent();
        Uri uri = intent.getData();
        // Without intent data, no view is built and null is returned.
        if (uri == null) {
            return null;
        }
        view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_chat_end,
                (ViewGroup) mActivity.getWindow().getDecorView(), false);
        ((TextView) view.findViewById(R.id.tv_end_tip))
                .setText(StringUtils.getString(R.string.chat_end_tip, uri.getQueryParameter("title")));
        view.findViewById(R.id.tv_talk).setOnClickListener(v -> {
            // Refusing posts "refuse" and closes; this works because back is 1 here.
            postMessage(mActivity, StringUtils.getString(R.string.refusal_to_end), "refuse");//发送拒绝结束
            dismiss();
        });
        view.findViewById(R.id.tv_end).setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("cid", cid);
            // Ends the order for cid on the server first. Only on success is the "end"
            // notification posted, the popup closed and the activity finished; on failure,
            // everything stays as it was.
            mActivity.request("chat_order/endChatOrder", map, new OnDZHttpListener() {

                @Override
                public void onSucceed(JsonObject data) {
                    postMessage(mActivity, StringUtils.getString(R.string.agree_to_end), "end");//结束
                    dismiss();
                    mActivity.finish();
                }

                public void onFailed(JsonObject data) {
                }

            });
        });
        return view;
    }

    /**
     * 设置结束服务菜单
     *
     * @return
     */
    public View setFinishServiceView() {
        if (mActivity == null) return null;
        back = 1;
        view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_chat_finish_service,
                (ViewGroup) mActivity.getWindow().getDecorView(), false);
        view.findViewById(R.id.tv_exit).setOnClickListener(v -> {
            // dismiss must run before setCommentView sets back to 2, or it would do nothing and
            // the old view would not close.
            dismiss();
            showPopupWindow(setCommentView());
        });
        view.findViewById(R.id.tv_renew).setOnClickListener(v -> {
        });
        return view;
    }

    /**
     * 设置评论界面
     *
     * @return
     */
    public View setCommentView() {
        if (mActivity == null) return null;
        back = 2;
        view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_chat_comment,
                (ViewGroup) mActivity.getWindow().getDecorView(), false);
        RatingBar rb_rating = view.findViewById(R.id.rb_rating);
        TextView tv_fraction = view.findViewById(R.id.tv_fraction);
        EditText et_rating = view.findViewById(R.id.et_rating);
        // Mirrors the chosen rating into the fraction text through R.string.fraction, for example
        // 4.5 stars.
        rb_rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            rb_rating.setRating(rating);
            tv_fraction.setText(StringUtils.getString(R.string.fraction, rating));
        });
        view.findViewById(R.id.tv_release).setOnClickListener(v -> {
            // The review text is checked before the rating; both must be present before the popup
            // closes and the activity finishes.
            if (TextUtils.isEmpty(et_rating.getText())) {
                ToastUtils.showShort(StringUtils.getString(R.string.please_enter_review));
            } else if (rb_rating.getRating() == 0) {
                ToastUtils.showShort(StringUtils.getString(R.string.please_select_rating));
            } else {
                dismiss();
                mActivity.finish();
            }
        });
        return view;
    }

    /**
     * 功能: 显示PopupWindow
     */
    public void showPopupWindow(View contentView) {
        // Skips showing when the activity is no longer alive, since the decor view of a dead
        // activity cannot host the window.
        if (!ActivityUtils.isActivityAlive(mActivity)) {
            return;
        }
        // Closes the current content first, so one popup instance can switch between views.
        if (isShowing()) {
            dismiss();
        }
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setContentView(contentView);
        // Only the rating view (back 2) takes focus and receives outside touches; the other views
        // leave focus with the activity window.
        this.setFocusable(this.back == 2);//显示提交评论界面能点击布局其他
        this.setOutsideTouchable(this.back == 2);//显示提交评论界面能点击布局其他
        this.setTouchable(true);
        // A default ColorDrawable is transparent, so the activity shows through around the
        // content.
        this.setBackgroundDrawable(new ColorDrawable());
        //重写系统返回事件
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Dims the activity window to 0.7 alpha while the popup is shown; the dismiss listener
        // restores 1.0 on the same params object.
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        ViewUtils.runOnUiThread(() -> {
            mActivity.getWindow().setAttributes(params);
        });
        this.setOnDismissListener(() -> {
            params.alpha = 1.0f;
            ViewUtils.runOnUiThread(() -> {
                mActivity.getWindow().setAttributes(params);
            });
        });
    }

    /**
     * Sends an InformationNotificationMessage whose text is the title and whose extra carries the
     * tag. A successful send shows a toast on the given context, while the attach and error
     * callbacks do nothing. cid and conversationType come from the constructor.
     */
    final void postMessage(Context context, String title, String extra) {
        InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain(title);
        notificationMessage.setExtra(extra);
        RongIMClient.getInstance().sendMessage(conversationType, cid, notificationMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Toast.makeText(context, StringUtils.getString(R.string.post_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Reports which kind of view was set last: 0, 1 or 2.
     */
    public int getBack() {
        return back;
    }
}
