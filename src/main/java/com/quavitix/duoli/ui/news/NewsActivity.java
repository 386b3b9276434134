/*
 * Runs a chat screen that is opened through a data URI. It reads the title and target id from the
 * URI and asks the server whether the chat may start. When the check passes, it shows a start
 * popup and counts down to a time given by the server, showing minutes and seconds in the bar menu
 * view. Every server call goes through request(), which builds a POST with the login token, tags
 * it with cancelObject and turns the JSON reply into a listener call or a toast. onDestroy cancels
 * the tagged requests and the timer, a popup on screen holds the back key, and a click on a user
 * portrait opens a profile web page.
 */
package com.quavitix.duoli.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.RongChatBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.http.CallServer;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.quavitix.duoli.utils.NewsPopupWindow;
import com.quavitix.duoli.utils.VerificationCountDownTimer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsActivity extends AppCompatActivity {
    /**
     * Bound to bar_menu_right_2 by NewsActivity_ViewBinding during ButterKnife.bind. Its clicks
     * call onViewClicked, and the countdown's ticks write into it.
     */
    TextView barMenuRight2;
    private VerificationCountDownTimer verificationCountDownTimer;
    /**
     * Whole minutes left at the latest tick. It is static, so every instance shares it.
     * onViewClicked hands it to the countdown popup.
     */
    private static long remainingTime;
    private NewsPopupWindow mNewsPopupWindow;
    private Gson mGson = new Gson();
    /**
     * Milliseconds from now until the server's time, set once the chat check succeeds.
     */
    private long endTime;
    /**
     * Tag put on every request sent from here, so that onDestroy can cancel all of them with one
     * call.
     */
    private Object cancelObject = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on RongIM before the layout, so portrait and message clicks in the chat view are
        // routed to MyConversationClickListener.
        RongIM.setConversationClickListener(new MyConversationClickListener());
        setContentView(R.layout.activity_news);
        // Binding must come after setContentView because it looks up bar_menu_right_2 in the
        // inflated layout. A missing view throws here.
        ButterKnife.bind(this);
        final Uri uri = getIntent().getData();
        if (uri != null) {
            mNewsPopupWindow = new NewsPopupWindow(this);
            // The title is null when the parameter is absent. setTitle also wires the back icon.
            String title = uri.getQueryParameter("title");
            setTitle(title);
            String targetId = uri.getQueryParameter("targetId");
            if (targetId != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("cid", targetId);
                // The type is whatever was last stored in BaseApplication; NewsChatFragment stores
                // 1 on each resume.
                map.put("type", BaseApplication.getRongType());
                request("community/cheakCanChat", map, new OnDZHttpListener() {

                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        LogI("onSucceed:" + jsonObject);
                        // The data field is mapped to RongChatBean. Only a true check flag starts
                        // the popup and timer; otherwise the screen stays plain.
                        RongChatBean bean = mGson.fromJson(jsonObject.get("data"), RongChatBean.class);
                        if (bean.isCheck()) {
                            mNewsPopupWindow.showPopupWindow(mNewsPopupWindow.setStartView());
                            // getTime() is multiplied by 1000, so it is read as seconds. For
                            // example, a value 300 s ahead of the clock gives an endTime of 300000
                            // ms, and a time already past gives a negative duration.
                            endTime = bean.getTime() * 1000L - TimeUtils.getNowMills();
                            verificationCountDownTimer = new VerificationCountDownTimer(endTime, 1000);
                            verificationCountDownTimer.timerStart(true);
                            // Runs after timerStart(true) so that, when the static timer state
                            // marks a re-entry, it can replace that timer with one for the time
                            // that is left.
                            initCountDownTimer();
                        }
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
            } else {
                // With no targetId there is nothing to check, so the screen shows an error toast
                // and closes.
                showToast(getString(R.string.error));
                finish();
            }
        }
    }

    /**
     * Handles RongIM click events. Returning true consumes the event, and false leaves RongIM's
     * default handling in place.
     */
    private class MyConversationClickListener implements RongIM.ConversationClickListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
            // getNumbers keeps the first run of digits in the user id, so "u1024" gives "1024". An
            // id with no digits gives an empty id parameter.
            Log.i("=-=-=-=-=----=", "触发头像点击事件，UID=" + getNumbers(userInfo.getUserId()));
            Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
            intent.putExtra("url", "https://app-server.example/jubajia/sj_my_info.html?id=" + getNumbers(userInfo.getUserId()));
            startActivity(intent);
            // Returning true stops RongIM's own portrait handling, so only the web page opens.
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String link, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a data URI there is no popup, and back leaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mNewsPopupWindow != null) {
            // Returning false without calling super keeps the activity open while the popup is
            // showing. When getBack() is 0, the back press also closes the popup; otherwise it is
            // simply swallowed.
            if (mNewsPopupWindow.isShowing() && mNewsPopupWindow.getBack() == 0) {
                mNewsPopupWindow.dismiss();
                return false;
            } else if (mNewsPopupWindow.isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops every request still tagged with cancelObject, so no reply handler runs against a
        // destroyed activity.
        CallServer.getInstance().cancelBySign(cancelObject);
        if (verificationCountDownTimer != null) {
            verificationCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 909 carries a PictureSelector result. data is null when the pick was
            // cancelled.
            case 909: {
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        media.isCompressed();
                    }
                }
                break;
            }
        }
    }

    /**
     * Called by a bar_menu_right_2 click. Any open popup is replaced by the countdown view, which
     * shows remainingTime, or 0 before the first tick.
     */
    public void onViewClicked() {
        // mNewsPopupWindow exists only when the activity was started with a data URI.
        if (mNewsPopupWindow == null) return;
        if (mNewsPopupWindow.isShowing()) {
            mNewsPopupWindow.dismiss();
        }
        mNewsPopupWindow.showPopupWindow(mNewsPopupWindow.setCountDownTimerView(remainingTime));

    }

    /**
     * Each popup change is posted with runOnUiThread, so this may be called off the main thread.
     * "apply" shows the end view, "end" shows the finish-service view, and "refuse" shows only a
     * long toast on the top activity. Any other value just dismisses an open popup. It needs the
     * popup to exist, so the activity must have been started with a URI.
     */
    public void showPopupWindow(String stats) {
        if (mNewsPopupWindow.isShowing()) {
            runOnUiThread(() -> mNewsPopupWindow.dismiss());
        }
        switch (stats) {
            case "apply":
                runOnUiThread(() -> mNewsPopupWindow.showPopupWindow(mNewsPopupWindow.setEndView()));
                break;
            case "refuse":
                Toast.makeText(ActivityUtils.getTopActivity(), StringUtils.getString(R.string.not_agree_finish_service_tip), Toast.LENGTH_LONG).show();
                break;
            case "end":
                runOnUiThread(() -> mNewsPopupWindow.showPopupWindow(mNewsPopupWindow.setFinishServiceView()));
                break;
            default:
        }
    }

    //设置标题
    public void setTitle(String title) {
        // The layout may lack action_bar_title, in which case only the back listener is set.
        TextView titleTv = findViewById(R.id.action_bar_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        setBackLister();
    }

    /**
     * The back icon first hides the soft keyboard when isSoftShowing reports it as open, then
     * finishes the activity.
     */
    public void setBackLister() {
        ImageView back = findViewById(R.id.bar_back);
        if (back != null) {
            back.setOnClickListener(view -> {
                if (isSoftShowing()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard state, which is why it is called only
                        // when the keyboard is judged visible.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            });
        }
    }


    public Request<String> request(String url, Map<String, Object> map,
                                   final OnDZHttpListener mOnDZHttpListener) {
        // Same as the four-argument form with showLoad set to true.
        return request(url, map, mOnDZHttpListener, true);
    }

    public Request<String> request(String url, Map<String, Object> map,
                                   final OnDZHttpListener mOnDZHttpListener, boolean showLoad) {
        final Request<String> mRequest;
        // Any URL not starting with "https" is treated as a path on the app server, so
        // "community/cheakCanChat" is appended after the "/app/" base.
        if (!url.startsWith("https")) {
            mRequest = NoHttp.createStringRequest("https://app-server.example/app/" + url,
                    RequestMethod.POST);
        } else {
            mRequest = NoHttp.createStringRequest(url,
                    RequestMethod.POST);
        }
        // The token is added only for a logged-in user, and the caller's map entries follow it.
        if (isLogin()) {
            mRequest.add("token", getToken());
        }
        if (map != null) {
            mRequest.add(map);
        }
        // what is always 1, so the code number alone cannot tell one reply from another.
        request(1, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogI("tag", "onSucceed: " + response);
                int httpCode = response.getHeaders().getResponseCode();
                // Only status codes below 400 are parsed. A status of 400 or above is logged, and
                // no listener or toast runs.
                if (httpCode < 400) {
                    int res = 1001;
                    // Starts empty, so a body that is not a JSON object (bad syntax, an array or
                    // null) leaves an empty object once the exception is caught.
                    JsonObject jsonObject = new JsonObject();
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement mResponse = parser.parse(response.get());
                        jsonObject = mResponse.getAsJsonObject();
                    } catch (JsonSyntaxException mE) {
                        LogE("tag", "JsonSyntaxException: " + mE);
                        LogI("服务器返回数据错误" + response);
                    } catch (IllegalStateException mE) {
                        LogE("tag", "IllegalStateException: " + mE);
                    }
                    // A missing res stays 1001, so a reply with no res but with other fields still
                    // counts as a success below.
                    if (jsonObject.get("res") == null) {
                        res = 1001;
                    } else {
                        res = jsonObject.get("res").getAsInt();
                    }

                    // res 0 goes to onSucceed. res 1001 goes to onSucceed when the object is
                    // non-empty and shows a server error toast when it is empty. Any other res
                    // shows a generic toast when msg is absent. For example, {"data":{}} has no
                    // res and size 1, so it goes to onSucceed, while {} gives the toast.
                    if (res == 0) {
                        mOnDZHttpListener.onSucceed(jsonObject);
                    } else if (res == 1001) {

                        if (jsonObject.size() > 0) {
                            mOnDZHttpListener.onSucceed(jsonObject);
                        } else {

                            showToast("服务器出错，请稍后重试");
                        }
                    } else {
                        if (jsonObject.get("msg") != null) {
                            jsonObject.get("msg").getAsString();

                        } else {

                            showToast("错误");
                        }
                    }
                } else {
                    LogI("tag", "返回格式错误，错误代码：" + httpCode);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Transport failures only show a toast. The network message appears when
                // isNetworkConnected is false, and the maintenance message appears otherwise.
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
            }

            @Override
            public void onFinish(int what) {
            }
        });
        return mRequest;

    }

    /**
     * Tags the request with cancelObject before queueing it on the shared CallServer queue, so
     * onDestroy can cancel it.
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> responseListener) {
        request.setCancelSign(cancelObject);
        CallServer.getInstance().add(what, request, responseListener);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public boolean isLogin() {

        // Read from the UserBean singleton each time it is called.
        return UserBean.getInstance().loginOk;
    }

    public String getToken() {

        return UserBean.getInstance().token;
    }

    public void LogI(String msg) {

        LogI("tag", msg);
    }

    public void LogI(final String tag, String msg) {

        Log.i(tag, msg);
    }

    public void LogE(String msg) {

        LogE("tag", msg);
    }

    public void LogE(final String tag, String msg) {

        Log.e(tag, msg);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager mCm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = mCm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available. No active network
        // gives false.
        return null != mInfo && mInfo.isAvailable();
    }

    /**
     * The keyboard is judged open when the bottom of the visible frame, minus the navigation bar
     * height, is below two thirds of the decor view height. For example, a height of 1920, a
     * bottom of 1100 and a bar of 0 give 1280 > 1100, so the result is true.
     */
    public boolean isSoftShowing() {
        //获取当前屏幕的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取当前窗口看到的大小
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return screenHeight * 2 / 3 > rect.bottom - getSoftButtonsBarHeight();
    }

    /**
     * getMetrics gives the usable height and getRealMetrics gives the full height, and their
     * difference is the soft button bar. For example, 1920 − 1794 gives 126, and the result is 0
     * when the real height is not larger.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    private void initCountDownTimer() {
        // Only when FLAG_FIRST_IN is false and curMillis + endTime is still after now does this
        // build a timer for curMillis + endTime − now and start it with false. Otherwise the timer
        // from onCreate keeps running.
        if (!VerificationCountDownTimer.FLAG_FIRST_IN && VerificationCountDownTimer.curMillis + endTime > System.currentTimeMillis()) {//重新
            setCountDownTimer(VerificationCountDownTimer.curMillis + endTime - System.currentTimeMillis());
            verificationCountDownTimer.timerStart(false);
        }
    }


    //设置计时器
    private void setCountDownTimer(long endTime) {
        verificationCountDownTimer = new VerificationCountDownTimer(endTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The time left is split into minutes and remaining seconds. For example, 125000
                // ms gives 125 s, remainingTime 2, and 2 and 5 passed to chat_count_down.
                millisUntilFinished = millisUntilFinished / 1000;
                remainingTime = millisUntilFinished / 60;
                barMenuRight2.setText(getString(R.string.chat_count_down, remainingTime, millisUntilFinished % 60));
            }

            @Override
            public void onFinish() {
                // When time runs out, whatever popup is open is replaced by the finish-service
                // view.
                if (mNewsPopupWindow.isShowing()) {
                    mNewsPopupWindow.dismiss();
                }
                mNewsPopupWindow.showPopupWindow(mNewsPopupWindow.setFinishServiceView());
            }
        };
    }

    private void setClearMessageTime() {

    }

    /**
     * Returns the first run of digits, because the loop returns on its first match. "ab12cd34"
     * gives "12", and text with no digits gives "".
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
}
