/*
 * Logs a user in with phone number and password, stores the returned user data through UserBean,
 * and ends with result 101. Tapping tv_login calls login(), which posts both fields to
 * user_login/pwdlogin. On success the path splits on the pay_password flag. Without a pay
 * password, the user is sent on to PayPasswordActivity. With one, the profile is fetched from
 * user_centre/lookMeMsg and stored in place of the log-in data before the screen closes.
 */
package com.quavitix.duoli.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Password log-in for the review numbers, which skip the SMS step. It logs in as
 * InputVerificationCodeActivity does and answers 101 to InputPhoneActivity.
 */
public class InputPassWordActivity extends BaseActivity {

    EditText etInputPhone;
    EditText etInputPassword;

    @Override
    protected Object getLayout() {
        return R.layout.activity_login_input_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("");
        etInputPhone = findViewById(R.id.et_input_phone);
        etInputPassword = findViewById(R.id.et_input_password);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
    }

    private void login() {
        // isOnclick belongs to BaseActivity; while it is false a tap sends nothing.
        if (!isOnclick) return;
        Map<String, Object> params = new HashMap<>();
        params.put("users_phone", etInputPhone.getText().toString());
        params.put("password", etInputPassword.getText().toString());
        request("user_login/pwdlogin", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                // isphone is written into the log-in data before it is stored, so the saved user
                // carries it.
                data.addProperty("isphone", true);
                UserBean.getInstance().setUserLogin(data);
                UserBean.getInstance().saveToLocal(InputPassWordActivity.this);
                //如果没有支付密码
                if (data.get("pay_password") == null || !data.get("pay_password").getAsBoolean()) {
                    // PayPasswordActivity is started before this screen finishes with 101, so the
                    // caller gets its result while the user goes on to set a pay password.
                    startActivity(new Intent(InputPassWordActivity.this, PayPasswordActivity.class));
                    setResult(101);
                    finish();
                } else {
                    Map<String, Object> params1 = new HashMap<>();
                    // The token is read only after the first setUserLogin has run with the log-in
                    // data.
                    params1.put("token", UserBean.getInstance().token);
                    request("user_centre/lookMeMsg", params1, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject jsonObject1) {
                            // The profile returned here replaces the stored user and is saved
                            // again before the 101 result is set.
                            UserBean.getInstance().setUserLogin(jsonObject1.get("data").getAsJsonObject());
                            UserBean.getInstance().saveToLocal(InputPassWordActivity.this);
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

            }
        });
    }
}
