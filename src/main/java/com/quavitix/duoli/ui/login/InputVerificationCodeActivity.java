/*
 * Takes the SMS code for the phone number passed in by the previous screen. As soon as six
 * characters are typed, it submits them to log in, or to bind the passed WeChat ID. On success it
 * stores the user the same way InputPhoneActivity does, then either opens PayPasswordActivity or
 * refreshes the profile, and finishes with result 101. A VerificationCountDownTimer drives the
 * resend button, and initCountDownTimer reads the timer's static FLAG_FIRST_IN and curMillis to
 * size the remaining wait.
 */
package com.quavitix.duoli.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.VerificationCountDownTimer;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class InputVerificationCodeActivity extends BaseActivity {

    /**
     * These view fields are assigned by InputVerificationCodeActivity_ViewBinding and are
     * package-private for that reason.
     */
    EditText etInputVerificationCode;
    TextView tvIncorrectVerificationCode;
    TextView tvAgainGetVerificationCode;
    //验证码倒计时
    private VerificationCountDownTimer verificationCountDownTimer;
    //手机号码
    private String phone;
    //微信ID
    private String weChatId;

    @Override
    protected Object getLayout() {
        return R.layout.activity_login_input_verification_code;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both values come from the extras that InputPhoneActivity puts in. weChatId stays null
        // unless this is the WeChat binding flow.
        phone = getIntent().getStringExtra("phone");
        weChatId = getIntent().getStringExtra("weChatId");
        //获取验证码倒计时 60秒
        verificationCountDownTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        // timerStart(true) runs before initCountDownTimer reads FLAG_FIRST_IN and curMillis, so
        // the check sees whatever this call records. The instance is then replaced by the one that
        // setCountDownTimer builds.
        verificationCountDownTimer.timerStart(true);
        initCountDownTimer();
        setTitle("");
    }

    @Override
    protected void initListener() {
        etInputVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that makes the length exactly 6 sends a request, so deleting a digit
                // and typing it again submits again. Any other length hides the error label.
                if (editable.length() == 6) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("users_phone", phone);
                    params.put("code", editable);
                    String url = "user_login/login";
                    // In the WeChat flow, the endpoint switches from plain login to binding and
                    // the open ID is added. The phone and code are sent the same way in both
                    // flows.
                    if (weChatId != null) {
                        //绑定微信
                        url = "user_login/wxbindphone";
                        params.put("wx_openid", weChatId);
                    }
                    request(url, params, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject jsonObject) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            data.addProperty("isphone",true);
                            UserBean.getInstance().setUserLogin(data);
                            UserBean.getInstance().saveToLocal(InputVerificationCodeActivity.this);
                            //如果没有支付密码
                            if (data.get("pay_password") == null || !data.get("pay_password").getAsBoolean()) {
                                startActivity(new Intent(InputVerificationCodeActivity.this, PayPasswordActivity.class));
                                setResult(101);
                                finish();
                            }else{
                                Map<String, Object> params1 = new HashMap<>();
                                params1.put("token", UserBean.getInstance().token);
                                request("user_centre/lookMeMsg", params1, new OnDZHttpListener() {
                                    @Override
                                    public void onSucceed(JsonObject jsonObject1) {
                                        UserBean.getInstance().setUserLogin(jsonObject1.get("data").getAsJsonObject());
                                        UserBean.getInstance().saveToLocal(InputVerificationCodeActivity.this);
                                        setResult(101);
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(JsonObject jsonObject) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(JsonObject jsonObject) {
                            // The server's msg is shown if present, and a generic error string
                            // otherwise. Either way the incorrect-code label appears until the
                            // length next changes away from 6.
                            if (jsonObject.get("msg") != null) {
                                String msg = jsonObject.get("msg").getAsString();
                                showToast(msg);
                            } else {
                                showToast(getString(R.string.error));
                            }
                            tvIncorrectVerificationCode.setVisibility(View.VISIBLE);
                        }
                    }, false);
                } else {
                    tvIncorrectVerificationCode.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onViewClicked(View view) {
        // While the inherited isOnclick flag is false, every click here is ignored.
        if (!isOnclick) return;
        switch (view.getId()) {
            case R.id.tv_again_get_verification_code://重新获取验证码
                Map<String, Object> params = new HashMap<>();
                params.put("users_phone", phone);
                // The timer restarts only after the server confirms the send. onFailed is empty,
                // so the button keeps its current state on failure.
                request("user_login/sendMessage", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        // The order matches initView: timerStart(true) first, then
                        // initCountDownTimer, which rebuilds the timer from the recorded state.
                        verificationCountDownTimer.timerStart(true);
                        initCountDownTimer();
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
                break;
            case R.id.iv_clear://清空 验证码
                etInputVerificationCode.setText("");
                break;
        }
    }

    /**
     * 初始化倒计时
     */
    private void initCountDownTimer() {
        // If 20 s have passed since curMillis, then 20000 + 60000 > now - curMillis and the wait
        // is 60000 − 20000 = 40000 ms. After 60 s or more, or while FLAG_FIRST_IN is true, the
        // full 60000 ms is used.
        if (VerificationCountDownTimer.FLAG_FIRST_IN || VerificationCountDownTimer.curMillis + 60 * 1000 <= System.currentTimeMillis()) {
            setCountDownTimer(60 * 1000);
        } else {
            setCountDownTimer(VerificationCountDownTimer.curMillis + 60 * 1000 - System.currentTimeMillis());
            verificationCountDownTimer.timerStart(false);
        }
    }

    private void setCountDownTimer(long countDownTimer) {
        // Each call makes a new anonymous timer and overwrites the field. The timer's length is
        // captured in countDownTimer for the check in onFinish.
        verificationCountDownTimer = new VerificationCountDownTimer(countDownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvAgainGetVerificationCode.setEnabled(false);
                // The label shows whole seconds left, so a millisUntilFinished of 39500 displays
                // 39.
                tvAgainGetVerificationCode.setText(getString(R.string.count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the resend button is enabled again and shows its normal
                // text.
                tvAgainGetVerificationCode.setEnabled(true);
                tvAgainGetVerificationCode.setText(getString(R.string.again_get_verification_code));
                // After a shortened countdown, a full 60 s timer is built so the next resend waits
                // the full time. A timer that was already full length is not rebuilt.
                if (countDownTimer != 60 * 1000) {
                    setCountDownTimer(60 * 1000);
                }
            }
        };
    }

    @Override
    protected void initPlay() {

    }
}
