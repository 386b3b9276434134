/*
 * Collects a phone number and, once it is valid and the agreement check mark is visible, either
 * opens the password screen for two fixed numbers or asks the server to send an SMS code. The
 * server's "res" field picks the next step: "0" opens the verification-code screen, and "55" logs
 * the user in at once from the returned data. A WeChat ID passed in the launching intent is
 * forwarded to the code screen, hides the back button and makes back a double-press exit. Child
 * screens start with request code 100 and report a login with result 101, which this screen passes
 * up to its caller before finishing.
 */
package com.quavitix.duoli.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.ValidatorUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class InputPhoneActivity extends BaseActivity {

    /**
     * These four view fields are package-private so InputPhoneActivity_ViewBinding can assign
     * them, and they are null until that binding has run.
     */
    EditText etInputPhone;
    ImageView ivUserAgreementAndPrivacyPolicy;
    TextView tvUserAgreementAndPrivacyPolicy;
    TextView tvGetSmsVerificationCode;

    //微信ID
    private String weChatId;
    //按的时间
    private long mPressedTime = 0;
    /**
     * An exact match with either number changes the button label to the password prompt and sends
     * the user to InputPassWordActivity instead of requesting an SMS.
     */
    private final String textPhone = "13800000001";
    private final String textPhone2 = "13800000002";

    @Override
    protected Object getLayout() {
        return R.layout.activity_login_input_phone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("");
        //获取微信ID
        weChatId = getIntent().getStringExtra("weChatId");
        // A non-null WeChat ID means this screen is a required step, so the back button is hidden
        // and onBackPressed switches to the double-press exit.
        if (weChatId != null) setBackVisibility(false);
    }

    @Override
    protected void initListener() {
        etInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only exact equality switches the label, so any other text, including a longer
                // string that starts with one of the numbers, shows the normal SMS label.
                if (editable.toString().equals(textPhone) || editable.toString().equals(textPhone2)) {
                    tvGetSmsVerificationCode.setText("请输入密码");
                } else {
                    tvGetSmsVerificationCode.setText(R.string.get_sms_verification_code);
                }

                // The button is enabled once the text has at least 11 characters and stays gray
                // and disabled at 10. The number's format is checked only on click, by
                // ValidatorUtil.isMobile.
                tvGetSmsVerificationCode.setEnabled(editable.length() >= 11);
                tvGetSmsVerificationCode.setBackgroundResource(
                        editable.length() >= 11 ? R.drawable.red_fe2844_30_corners_background : R.drawable.gray_dcdcdc_30_corners_background);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录成功 结束 输入手机 界面
        if (requestCode == 100 && resultCode == 101) {
            // Passing 101 on lets this screen's own caller close in turn.
            setResult(101);
            finish();
        }
    }

    public void onViewClicked(View view) {
        // While the inherited isOnclick flag is false, every click here is ignored.
        if (!isOnclick) return;
        switch (view.getId()) {
            case R.id.iv_clear://清空手机号码
                etInputPhone.setText("");
                break;
            case R.id.ll_user_agreement_and_privacy_policy://勾选 用户协议
                // The agreement state lives only in the visibility of the check mark image, and
                // the check below treats anything other than VISIBLE as not agreed.
                ivUserAgreementAndPrivacyPolicy.setVisibility(ivUserAgreementAndPrivacyPolicy.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_get_sms_verification_code://获取验证码
                String phone = etInputPhone.getText().toString();
                // The number is validated before the agreement check, so an invalid number gets
                // only the format toast.
                if (!ValidatorUtil.isMobile(phone)) {
                    showToast(getString(R.string.the_phone_number_is_incorrect));
                    break;
                }
                // Nothing is sent, and no log-in goes on, until the agreement is ticked.
                if (ivUserAgreementAndPrivacyPolicy.getVisibility() != View.VISIBLE) {
                    showToast(getString(R.string.please_read_user_agreement_and_privacy_policy));
                    break;
                }
                if (phone.equals(textPhone) || phone.equals(textPhone2)) {
                    //跳转到输入密码界面
                    startActivityForResult(new Intent(this, InputPassWordActivity.class), 100);
                } else {
                    //跳转到输入验证码界面
                    Map<String, Object> params = new HashMap<>();
                    params.put("users_phone", phone);
                    // onFailed is empty here, so a failed send leaves the user on this screen with
                    // no step taken by this callback.
                    request("user_login/sendMessage", params, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject jsonObject) {
                            // Only "0" and "55" lead anywhere. Any other value makes no change and
                            // no navigation.
                            String res = jsonObject.get("res").getAsString();
                            if (res.equals("0")){
                                Intent intent = new Intent(InputPhoneActivity.this, InputVerificationCodeActivity.class);
                                if (weChatId != null) {
                                    //绑定微信
                                    intent.putExtra("weChatId", weChatId);
                                }
                                intent.putExtra("phone", phone);
                                startActivityForResult(intent, 100);
                            }else if (res.equals("55")){
                                // For "55", the server returns the user record directly. It is
                                // marked with isphone true, then stored and saved before the
                                // pay-password check.
                                JsonObject data = jsonObject.get("data").getAsJsonObject();
                                data.addProperty("isphone",true);
                                UserBean.getInstance().setUserLogin(data);
                                UserBean.getInstance().saveToLocal(InputPhoneActivity.this);
                                //如果没有支付密码
                                if (data.get("pay_password") == null || !data.get("pay_password").getAsBoolean()) {
                                    startActivity(new Intent(InputPhoneActivity.this, PayPasswordActivity.class));
                                    setResult(101);
                                    finish();
                                }else{
                                    Map<String, Object> params1 = new HashMap<>();
                                    // The token is read after setUserLogin, so it comes from
                                    // whatever that call has just stored.
                                    params1.put("token", UserBean.getInstance().token);
                                    request("user_centre/lookMeMsg", params1, new OnDZHttpListener() {
                                        @Override
                                        public void onSucceed(JsonObject jsonObject1) {
                                            // The profile reply replaces the stored user and is
                                            // saved again before result 101 ends the login.
                                            UserBean.getInstance().setUserLogin(jsonObject1.get("data").getAsJsonObject());
                                            UserBean.getInstance().saveToLocal(InputPhoneActivity.this);
                                            setResult(101);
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

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only in the WeChat flow does back exit the whole app, and then only on a second press.
        if (weChatId != null) {
            long currentTime = System.currentTimeMillis();
            // mPressedTime starts at 0, so the first press always shows the toast. A second press
            // 2000 ms later gives 2000 ≤ 2500 and closes every activity, while one 3000 ms later
            // shows the toast again and resets the time.
            if (currentTime - mPressedTime > 2500) {
                showToast(getString(R.string.press_again_end_program_tip));
                mPressedTime = currentTime;
            } else {//完全退出
                ActivityUtils.finishAllActivities();
            }
        } else {
            // Without a WeChat ID, back simply closes this screen and sets no result.
            finish();
        }
    }

    @Override
    protected void initPlay() {

    }
}
