/*
 * Collects a payment password, saves it on the server, then refreshes the locally stored user
 * profile before closing. Clicks reach onViewClicked through the companion binding, which also
 * fills etInputPaymentPassword. The clear button empties the field. The confirm button starts two
 * chained requests, and the second runs only after the first reports success. The back key is
 * intercepted, so one press only shows a hint and a second press inside the time window closes
 * every activity.
 */
package com.quavitix.duoli.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PayPasswordActivity extends BaseActivity {

    /**
     * Filled by the binding before any click can arrive, and read only when confirm is tapped.
     */
    EditText etInputPaymentPassword;

    @Override
    protected Object getLayout() {
        return R.layout.activity_pay_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("");
        setBackVisibility(false);
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 puts the first press
     * outside the window.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取本次按键时间
        // Example: presses at 10000 ms and 12000 ms differ by 2000, which is not over 2500, so
        // everything closes; a press at 13000 ms instead shows the toast again and restarts the
        // window.
        if ((mNowTime - mPressedTime) > 2500) {//比较两次按键时间差
            showToast(getString(R.string.press_again_end_program_tip));
            mPressedTime = mNowTime;
        } else {//退出程序
            ActivityUtils.finishAllActivities();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                etInputPaymentPassword.setText("");
                break;
            case R.id.tv_confirm:
                Map<String, Object> params = new HashMap<>();
                params.put("token", getToken());
                // The field text is sent as typed, so an empty field goes as an empty string.
                params.put("pay_password", etInputPaymentPassword.getText().toString());
                request("user_main/setpaypassword", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        // Only a msg equal to "success" counts as success; any other msg is shown
                        // to the user as the error text, and a missing msg shows the generic
                        // error.
                        if (result.get("msg") != null && "success".equals(result.get("msg").getAsString())) {
                            JsonObject parsObj = new JsonObject();
                            parsObj.addProperty("pay_password", true);

                            // The stored user is given an object holding only pay_password=true
                            // and saved at once, before the profile refresh below runs.
                            UserBean.getInstance().setUserLogin(parsObj);
                            UserBean.getInstance().saveToLocal(PayPasswordActivity.this);
                            Map<String, Object> params = new HashMap<>();
                            params.put("token", UserBean.getInstance().token);
                            showToast(getString(R.string.set_up_successfully));
                            request("user_centre/lookMeMsg", params, new OnDZHttpListener() {
                                @Override
                                public void onSucceed(JsonObject result) {
                                    UserBean.getInstance().setUserLogin(result.get("data").getAsJsonObject());
                                    UserBean.getInstance().saveToLocal(PayPasswordActivity.this);
                                    // The screen closes only after the refreshed profile is saved;
                                    // if this second request fails, the user stays on this screen.
                                    finish();
                                }

                                @Override
                                public void onFailed(JsonObject result) {

                                }
                            });
                        } else {
                            if (result.get("msg") != null) {
                                showToast(result.get("msg").getAsString());
                            } else { // error
                                showToast(getString(R.string.error));
                            }
                        }
                    }
                    @Override
                    public void onFailed(JsonObject result) {

                    }
                });
                break;
        }
    }
}
