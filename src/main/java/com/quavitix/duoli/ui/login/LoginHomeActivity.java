/*
 * Runs the login landing screen. On creation it checks whether the privacy terms were accepted for
 * the installed version; if not, it shows a dialog whose agreement and policy titles are tappable
 * links. Clicks then start phone, one-key or WeChat login, and each login is allowed only while
 * the agreement checkbox flag is set. WeChat login runs across EventBus: the auth request goes
 * out, the code comes back as a WeiXin event, and chained HTTP calls turn it into an access token,
 * then a profile, then a backend login. Each login that completes here stores the user into the
 * shared UserBean and saves it, then either opens a follow-up screen with request code 100 or sets
 * result 102 and finishes.
 */
package com.quavitix.duoli.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.AppUtil;
import com.quavitix.duoli.utils.DialogPrivacy;
import com.quavitix.duoli.utils.SPUtil;
import com.quavitix.duoli.utils.WeiXin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

public class LoginHomeActivity extends BaseActivity{


    /**
     * Preference key for whether the privacy dialog was accepted; read in check() and written by
     * both dialog buttons.
     */
    private String SP_PRIVACY = "sp_privacy";
    /**
     * Preference key for the version code recorded when the dialog was answered; a mismatch with
     * the installed version code shows the dialog again.
     */
    private String SP_VERSION_CODE = "sp_version_code";
    /**
     * Loaded from preferences in check() and only read there.
     */
    private boolean isCheckPrivacy = false;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long mPressedTime = 0;

    /**
     * Version code stored in preferences, 0 when none was saved yet.
     */
    private long versionCode;
    /**
     * Installed version code, written to preferences by either dialog button.
     */
    private long currentVersionCode;

    /**
     * Checkbox image whose background mirrors userAgreement; filled in by the generated view
     * binding.
     */
    @BindView(R.id.iv_user_agreement_and_privacy_policy)
    ImageView ivUserAgreementAndPrivacyPolicy;

    /**
     * 是否同意用户协议
     */
    private boolean userAgreement = true;


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected Object getLayout() {
        return R.layout.activity_login_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers for EventBus before check() so WeiXin results can arrive; paired with the
        // unregister in onDestroy, so events only reach a live screen.
        EventBus.getDefault().register(this);
        check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with request code 100 that returns 101 makes this screen pass 102 to
        // its own caller and close, so a login completed further down also closes this screen.
        if (requestCode == 100 && resultCode == 101) {
            setResult(102);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取当前时间
        // Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
        // ms is 1500 ms later, within 2500, so every activity is finished; a press at 13000 ms
        // instead would show the toast again.
        if ((mNowTime - mPressedTime) > 2500) {//比较两次按键时间差
            showToast(getString(R.string.press_again_end_program_tip));
            mPressedTime = mNowTime;
        } else {//退出程序
            ActivityUtils.finishAllActivities();
        }
    }

    /**
     * One handler for all six bound views: the checkbox row flips the agreement flag, the three
     * login rows require it, and the two document links open regardless of it.
     */
    @OnClick({R.id.ll_user_agreement_and_privacy_policy, R.id.ll_phone_login, R.id.tv_one_onclick_login, R.id.ll_we_chat_login, R.id.tv_user_agreement, R.id.tv_privacy_policy})
    public void onViewClicked(View view) {
        Intent intent;
        // isOnclick comes from the base class; while it is false every click here is ignored.
        if (!isOnclick) {
            return;
        }
        intent = new Intent();
        switch (view.getId()) {
            // The image is swapped before the flag is flipped, so the picture shown matches the
            // new value.
            case R.id.ll_user_agreement_and_privacy_policy://同意用户协议
                if (userAgreement) {
                    ivUserAgreementAndPrivacyPolicy.setBackgroundResource(R.mipmap.user_agreement_and_privacy_policy_un_agree);
                } else {
                    ivUserAgreementAndPrivacyPolicy.setBackgroundResource(R.mipmap.user_agreement_and_privacy_policy_agree);
                }
                userAgreement = !userAgreement;

                break;
            case R.id.ll_phone_login:
                if (userAgreement) {
                    intent = new Intent(this, InputPhoneActivity.class);
                    // Request code 100 lets onActivityResult close this screen when the phone
                    // screen reports 101.
                    startActivityForResult(intent, 100);
                } else {
                    showToast(getString(R.string.please_read_user_agreement_and_privacy_policy));
                }
                break;

            case R.id.tv_one_onclick_login:
                if (userAgreement) {
                    // The login page is opened only when the pre-fetch callback reports 1022; any
                    // other code does nothing.
                    OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                        if (code == 1022) {
                            oneOnClickLogin();
                        }
                    });
                } else {
                    showToast(getString(R.string.please_read_user_agreement_and_privacy_policy));
                }

                break;
            case R.id.ll_we_chat_login:
                if (userAgreement) {
                    // Registers the WeChat API if the application has not done so yet, before it
                    // is dereferenced below.
                    if (null == BaseApplication.api) {
                        BaseApplication.getInstance().regToWx();
                    }
                    if (!BaseApplication.api.isWXAppInstalled()) {
                        showToast(getString(R.string.we_chat_login_error));
                        return;
                    }

                    // Asks WeChat for user-info scope; the authorization result comes back later
                    // as a WeiXin event handled by onEventMainThread, not here.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_xb_live_state";
                    BaseApplication.api.sendReq(req);
                } else {
                    showToast(getString(R.string.please_read_user_agreement_and_privacy_policy));
                }
                break;
            // The document links are not gated on the agreement flag.
            case R.id.tv_user_agreement:
                intent = new Intent(this, TermsActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_privacy_policy:
                intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * Only type 1 events carry an authorization code to exchange; other types are logged and
     * dropped.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType());
        if (weiXin.getType() == 1) {
            getAccess_token(weiXin.getCode());
        }
    }

    /**
     * Exchanges the WeChat authorization code for an access token and openid, then passes both to
     * getUserMesg to fetch the profile.
     */
    private void getAccess_token(String code) {

        // The query carries the app credentials and the one-time code.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        requestGet(url, null, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // A present, non-zero errcode marks failure: 40029 is reported as a cancelled
                // WeChat login, and other codes show errmsg or a generic error.
                if (null != jsonObject.get("errcode") && jsonObject.get("errcode").getAsInt() != 0) {//出错了
                    if (jsonObject.get("errcode").getAsInt() == 40029) {
                        showToast("取消微信登录");
                    } else {
                        showToast(null != jsonObject.get("errmsg") ? jsonObject.get("errmsg").getAsString() : getString(R.string.error));
                    }
                } else {//没出错
                    // Both values are trimmed before being placed in the profile URL.
                    String openId = jsonObject.get("openid").getAsString().trim();
                    String access_token = jsonObject.get("access_token").getAsString().trim();
                    getUserMesg(access_token, openId);
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Fetches the WeChat profile for the token and openid, stores the raw profile into UserBean,
     * then logs in to the backend with its fields.
     */
    private void getUserMesg(String access_token, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        requestGet(url, null, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                if (null != jsonObject.get("errcode") && jsonObject.get("errcode").getAsInt() != 0) {//出错了
                    showToast(null != jsonObject.get("errmsg") ? jsonObject.get("errmsg").getAsString() : getString(R.string.error));
                } else {
                    String unionid = null;
                    String nickname = null;
                    String head_image = null;
                    int sex = 0;

                    // The four reads come before UserBean is written, so a profile that fails any
                    // read stores nothing here.
                    try {
                        unionid = jsonObject.get("unionid").getAsString().trim();
                        nickname = jsonObject.get("nickname").getAsString().trim();
                        sex = jsonObject.get("sex").getAsInt();
                        head_image = jsonObject.get("headimgurl").getAsString().trim();
                        UserBean.getInstance().setUserLogin(jsonObject);
                        UserBean.getInstance().saveToLocal(LoginHomeActivity.this);
                        login(unionid, nickname, head_image, sex);
                    } catch (Exception ignored) {
                        // A profile missing a field logs nobody in.
                        showToast(getString(R.string.error));
                    }
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Sends the WeChat profile to the backend wxlogin endpoint and routes on the returned flags:
     * no bound phone, no pay password, or a full login.
     */
    private void login(String unionid, String nickname, String head_image, int sex) {
        Map<String, Object> map = new HashMap<>();
        // The unionid, not the openid, goes under the wx_openid key.
        map.put("wx_openid", unionid);
        map.put("nickname", nickname);
        map.put("head_image", head_image);
        map.put("sex", sex);
        request("user_login/wxlogin", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                JsonObject object = jsonObject.get("data").getAsJsonObject();
                UserBean.getInstance().setUserLogin(object);
                UserBean.getInstance().saveToLocal(LoginHomeActivity.this);
                // A missing isphone counts as false. The user is then sent to bind a phone, with
                // the unionid as weChatId, and this screen stays open to receive the 101 result.
                if (null == object.get("isphone") || !object.get("isphone").getAsBoolean()) {
                    Intent intent = new Intent(LoginHomeActivity.this, InputPhoneActivity.class);
                    intent.putExtra("weChatId", unionid);
                    startActivityForResult(intent, 100);
                } else {
                    // A missing pay_password also counts as false. Here the pay password screen is
                    // started and this screen closes at once with 102, so that screen's result is
                    // not received here.
                    if (null == object.get("pay_password") || !object.get("pay_password").getAsBoolean()) {
                        Intent intent = new Intent(LoginHomeActivity.this, PayPasswordActivity.class);
                        intent.putExtra("weChatId", unionid);
                        startActivityForResult(intent, 100);
                        setResult(102);
                        finish();
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        // The token saved by setUserLogin above authorizes this profile fetch, so
                        // the two UserBean writes must stay in this order.
                        map.put("token", UserBean.getInstance().token);
                        request("user_centre/lookMeMsg", map, new OnDZHttpListener() {
                            @Override
                            public void onSucceed(JsonObject jsonObject) {
                                // The fuller profile overwrites the login data before it is saved
                                // and the screen closes with 102.
                                UserBean.getInstance().setUserLogin(jsonObject.get("data").getAsJsonObject());
                                UserBean.getInstance().saveToLocal(LoginHomeActivity.this);
                                setResult(102);
                                finish();
                            }

                            @Override
                            public void onFailed(JsonObject jsonObject) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Opens the one-key login page: the first callback reports whether the page opened, the second
     * reports the login result.
     */
    private void oneOnClickLogin() {
        OneKeyLoginManager.getInstance().openLoginAuth(true, (code, result) -> {
            // Only a failure to open the page is shown, using the SDK's message.
            if (code != 1000) {
                showToast(result);
            }
        }, (code, result) -> {
            // 1000 means success here; the SDK's JSON result carries the token that is sent to the
            // backend as flash_token.
            if (code == 1000) {
                //成功
                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                Map<String, Object> map = new HashMap<>();
                map.put("flash_token", jsonObject.get("token").getAsString());
                map.put("phone_type", getString(R.string.android));
                LogI("token received");
                request("user_login/flashlogin", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        try {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            // isphone is set to true before storing, so the stored user is marked
                            // as having a phone and never takes the phone-binding branch used by
                            // WeChat login.
                            data.addProperty("isphone", true);
                            UserBean.getInstance().setUserLogin(data);
                            UserBean.getInstance().saveToLocal(LoginHomeActivity.this);
                            // Branches like the WeChat path: without a pay password it starts that
                            // screen and closes with 102; otherwise the profile is refreshed
                            // before closing.
                            if (!UserBean.getInstance().payPassword) {
                                startActivityForResult(new Intent(LoginHomeActivity.this, PayPasswordActivity.class), 100);
                                setResult(102);
                                finish();
                            } else {
                                Map<String, Object> map = new HashMap<>();
                                map.put("token", UserBean.getInstance().token);
                                request("user_centre/lookMeMsg", map, new OnDZHttpListener() {
                                    @Override
                                    public void onSucceed(JsonObject jsonObject) {
                                        UserBean.getInstance().setUserLogin(jsonObject.get("data").getAsJsonObject());
                                        UserBean.getInstance().saveToLocal(LoginHomeActivity.this);
                                        setResult(102);
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(JsonObject jsonObject) {

                                    }
                                });
                            }
                        } catch (Exception ignored) {
                            // Any exception while reading the response, such as a missing data
                            // object, falls back to the response's msg or a generic error.
                            if (null != jsonObject.get("msg")) {
                                showToast(jsonObject.get("msg").getAsString());
                            } else {
                                showToast(getString(R.string.error));
                            }
                        }
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
            } else if (code == 1011) {
                // 1011 is shown as a cancelled one-key login.
                showToast("取消一键登录");
            } else {
                // Any other code shows the code and then the SDK message, as two toasts.
                showToast(String.valueOf(code));
                showToast(result);
            }
        });
    }

    /**
     * Decides whether the privacy dialog is needed: only an accepted answer recorded for the
     * installed version code skips it. Example: accepted at version 5, app updated to 6; the
     * stored 5 differs from 6, so the checkbox is cleared and the dialog shows again.
     */
    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(this);

        // The stored value must be a Long, and below a Boolean, or these casts throw.
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE, 0L);

        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            Toast.makeText(this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
        } else {
            // userAgreement starts true and is cleared only on this path, so a user who is shown
            // the dialog must still tick the box before logging in.
            userAgreement = false;
            ivUserAgreementAndPrivacyPolicy.setBackgroundResource(R.mipmap.user_agreement_and_privacy_policy_un_agree);
            showPrivacy();
        }
    }

    /**
     * Builds the privacy dialog: the tips text gets coloured, enlarged, non-underlined clickable
     * spans over the agreement and policy titles, and the window is sized to 80% of screen width.
     */
    private void showPrivacy() {
        final DialogPrivacy dialog = new DialogPrivacy(this);
        TextView tv_privacy_tips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        String tipsText = getResources().getString(R.string.privacy_tips);
        String agreementText = getResources().getString(R.string.user_agreement);
        String policyText = getResources().getString(R.string.privacy_policy);
        // Both titles must occur in the tips text; otherwise indexOf returns -1 and setSpan
        // rejects the negative start.
        final int agreementStart = tipsText.indexOf(agreementText);
        final int policyStart = tipsText.indexOf(policyText);
        SpannableString spannableString = new SpannableString(tipsText);
        // Each title range gets three spans: a colour, an 18 dip size (the true flag selects dip),
        // and a click handler opening the matching document.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3FB7FF)), agreementStart, agreementStart + agreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3FB7FF)), policyStart, policyStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), agreementStart, agreementStart + agreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), policyStart, policyStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginHomeActivity.this, TermsActivity.class);
                startActivityForResult(intent, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping the default drawing removes the underline, while the colour span above
                // still applies.
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementStart + agreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginHomeActivity.this, PrivacyPolicyActivity.class);
                startActivityForResult(intent, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, policyStart, policyStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod lets the ClickableSpans receive taps, and a transparent highlight
        // hides the background shown on press.
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a 1080 px wide display gives an 864 px wide dialog.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);

        // Exit still records the current version, together with false, so the dialog reappears on
        // the next start; then every activity is closed.
        btn_exit.setOnClickListener(v -> {
            dialog.dismiss();
            SPUtil.put(LoginHomeActivity.this, SP_VERSION_CODE, currentVersionCode);
            SPUtil.put(LoginHomeActivity.this, SP_PRIVACY, false);
            ActivityUtils.finishAllActivities();
        });
        // Enter records acceptance for this version, so check() skips the dialog until the version
        // code changes.
        btn_enter.setOnClickListener(v -> {
            dialog.dismiss();
            SPUtil.put(LoginHomeActivity.this, SP_VERSION_CODE, currentVersionCode);
            SPUtil.put(LoginHomeActivity.this, SP_PRIVACY, true);
            Toast.makeText(LoginHomeActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
        });
    }

}
