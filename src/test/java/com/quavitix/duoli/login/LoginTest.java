/*
 * Robolectric tests of the log-in and account screens, run against a StubServer whose db holds
 * users, tokens and SMS codes. Each screen is built from the exact Intent its caller sent, found
 * with open, and its result is handed back to that caller with back. The tests thus replay the
 * start-for-result chain, with request code 100 and result codes 101 and 102. build records every
 * controller in built, so a test can drive an activity's lifecycle and tearDown can take
 * activities off EventBus. consent writes the stored agreement values so that tests can skip the
 * privacy dialog.
 */
package com.quavitix.duoli.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.login.InputPassWordActivity;
import com.quavitix.duoli.ui.login.InputPhoneActivity;
import com.quavitix.duoli.ui.login.InputVerificationCodeActivity;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.quavitix.duoli.ui.login.PayPasswordActivity;
import com.quavitix.duoli.ui.login.PrivacyPolicyActivity;
import com.quavitix.duoli.ui.login.TermsActivity;
import com.quavitix.duoli.utils.AppUtil;
import com.quavitix.duoli.utils.SPUtil;
import com.quavitix.duoli.utils.SharedPreferencesHelper;
import com.quavitix.duoli.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in and account (J1-J7): each screen started as its caller starts it, answered by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started in setUp and stopped in tearDown. It records each request with its parameters and
     * answer.
     */
    private StubServer server;
    /**
     * The application context used for Intents, preferences, assets and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by build. Maps each activity to the controller that created it.
     */
    private final Map<Activity, ActivityController<?>> built = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton. Any activity left registered on it
        // would still be held by the bus in later tests.
        for (Activity a : built.keySet()) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        server.stop();
    }

    // J2: first run asks for consent; its links open the pages; exit and enter; the tick gates log-in
    @Test
    public void logInHomeAsksConsentAndTheTickGatesLogIn() {
        // With no consent stored yet, the privacy dialog opens as the screen starts.
        LoginHomeActivity home = build(LoginHomeActivity.class, new Intent(app, LoginHomeActivity.class));
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // The spans come in text order: the first opens the terms and the second the privacy
        // policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(tips);
        assertEquals(TermsActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        links[1].onClick(tips);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Exit finishes the screen and stores a refusal in sp_privacy.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
        assertTrue(home.isFinishing());
        assertEquals(false, SPUtil.get(app, "sp_privacy", true));

        // After the refusal, a new log-in home shows the dialog again.
        home = build(LoginHomeActivity.class, new Intent(app, LoginHomeActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Enter stores the consent and the app's version code, and closes the dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, SPUtil.get(app, "sp_privacy", false));
        assertEquals(AppUtil.getAppVersionCode(app), SPUtil.get(app, "sp_version_code", 0L));
        // The agreement box starts unticked, so phone log-in starts nothing and only shows a
        // toast.
        click(home, R.id.ll_phone_login);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("请先阅读并同意用户协议和隐私政策", AppRun.toast());
        // Ticking the box lets the same tap open the phone screen with request code 100.
        click(home, R.id.ll_user_agreement_and_privacy_policy);
        click(home, R.id.ll_phone_login);
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(InputPhoneActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
    }

    // J7: the two links on the log-in home show the bundled pages
    @Test
    public void agreementAndPrivacyPagesShowTheirAssets() throws Exception {
        LoginHomeActivity home = consentedLoginHome();
        click(home, R.id.tv_user_agreement);
        // Each page is built from the Intent the home sent and loads its bundled asset into a
        // WebView.
        TermsActivity terms = build(TermsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(terms));
        click(home, R.id.tv_privacy_policy);
        PrivacyPolicyActivity privacy = build(PrivacyPolicyActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(privacy));
        // Both assets exist and are not empty.
        assertTrue(app.getAssets().open("user_agreement.html").available() > 0);
        assertTrue(app.getAssets().open("privacy_policy.html").available() > 0);
    }

    // J3: phone, SMS code with its countdown, log-in; the user is saved and LoginHome answers 102
    @Test
    public void phoneAndSmsCodeLogIn() {
        LoginHomeActivity home = consentedLoginHome();
        click(home, R.id.ll_phone_login);
        // open also checks the started class and request code 100 before building the screen.
        InputPhoneActivity phone = open(home, InputPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_input_phone)).setText("13800000012");
        click(phone, R.id.tv_get_sms_verification_code);
        AppRun.drain();
        // The server keeps the last code it sent for each number, so the test reads the code from
        // there.
        String first = server.db.codes.get("13800000012");
        assertNotNull(first);

        InputVerificationCodeActivity codeScreen = open(phone, InputVerificationCodeActivity.class);
        TextView again = codeScreen.findViewById(R.id.tv_again_get_verification_code);
        // Still counting down after 30 s, and back to its idle label after 61 s in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(again.isEnabled());
        assertTrue(again.getText().toString().endsWith("s后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取验证码", again.getText().toString());
        // Asking again issues a different code and restarts the countdown, which disables the
        // button.
        click(again);
        AppRun.drain();
        String code = server.db.codes.get("13800000012");
        assertNotEquals(first, code);
        assertFalse(again.isEnabled());
        ((EditText) codeScreen.findViewById(R.id.et_input_verification_code)).setText(code);
        // Entering the code is enough to log in; no button is tapped. The screen then finishes
        // with 101.
        AppRun.drain();
        assertEquals(101, shadowOf(codeScreen).getResultCode());
        assertTrue(codeScreen.isFinishing());
        // Results travel back one step at a time: code screen to phone screen, phone screen to
        // home. Home then finishes with 102.
        back(phone, codeScreen);
        back(home, phone);
        assertEquals(102, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());

        // The token comes from the answer to the first log-in request. It must map to user 2 and
        // be stored both in preferences and in UserBean.
        String token = server.requests("user_login/login").get(0).answer.getAsJsonObject("data").get("token").getAsString();
        assertEquals(2, server.db.userByToken(token).get("id").getAsInt());
        assertEquals(token, SharedPreferencesHelper.get(app, "token", ""));
        assertEquals(true, SharedPreferencesHelper.get(app, "loginOk", false));
        assertEquals("瑜伽老师", UserBean.getInstance().nickname);
    }

    // J3: the review numbers log in with a password; one without a pay password goes on to set it
    @Test
    public void reviewNumberLogsInWithPassword() {
        // For this review number the button reads 请输入密码 and leads to the password screen instead
        // of sending an SMS.
        InputPhoneActivity phone = build(InputPhoneActivity.class, new Intent(app, InputPhoneActivity.class));
        ((EditText) phone.findViewById(R.id.et_input_phone)).setText("13800000002");
        TextView button = phone.findViewById(R.id.tv_get_sms_verification_code);
        assertEquals("请输入密码", button.getText().toString());
        click(button);
        InputPassWordActivity password = open(phone, InputPassWordActivity.class);
        ((EditText) password.findViewById(R.id.et_input_phone)).setText("13800000002");
        ((EditText) password.findViewById(R.id.et_input_password)).setText("review02");
        click(password, R.id.tv_login);
        AppRun.drain();
        // No SMS request is sent on this path.
        assertTrue(server.requests("user_login/sendMessage").isEmpty());
        // User 5 has no pay password yet, so the pay-password screen opens next while this screen
        // answers 101.
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertEquals(101, shadowOf(password).getResultCode());
        back(phone, password);
        assertEquals(101, shadowOf(phone).getResultCode());
        assertEquals(5, server.db.userByToken(UserBean.getInstance().token).get("id").getAsInt());
    }

    // J4: a cancel in WeChat logs nobody in; WeChat's reply is exchanged for the account, a new account binds a phone, LoginHome answers 102
    @Test
    public void weChatLogInBindsAPhone() {
        LoginHomeActivity home = consentedLoginHome();
        click(home, R.id.ll_we_chat_login);
        assertEquals("请先安装微信", AppRun.toast()); // no WeChat app here: the test plays its reply
        // cancelled in WeChat: no code comes back, and WeChat's server exchanges none
        int accounts = server.db.table("users").size();
        // The same response object is reused below, with its code and errCode changed for each
        // reply.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        resp.state = "wechat_sdk_xb_live_state";
        // Playing the cancel shows a toast and leaves the accounts and the current token as they
        // were.
        build(WXEntryActivity.class, weChatReply(resp));
        AppRun.drain();
        assertEquals("取消微信登录", AppRun.toast());
        assertTrue(server.requests("user_login/wxlogin").isEmpty());
        assertEquals(accounts, server.db.table("users").size());
        assertNull(server.db.userByToken(UserBean.getInstance().token));
        // a profile without its unionid is refused, not sent on to log in
        StubServer.Handler profile = server.handler("sns/userinfo");
        // Wraps the real profile handler and drops unionid from its answer.
        server.route("sns/userinfo", req -> {
            JsonObject info = profile.handle(req);
            info.remove("unionid");
            return info;
        });
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        // The stub's WeChat server exchanges this code for the wx1 account.
        resp.code = server.db.issueWeChatCode("wx1");
        build(WXEntryActivity.class, weChatReply(resp));
        AppRun.drain();
        // The profile without unionid stops with 出错了 before any wxlogin request.
        assertEquals("出错了", AppRun.toast());
        assertTrue(server.requests("user_login/wxlogin").isEmpty());
        server.route("sns/userinfo", profile);

        // A fresh code is issued for each attempt.
        resp.code = server.db.issueWeChatCode("wx1");
        build(WXEntryActivity.class, weChatReply(resp));
        AppRun.drain();
        // The reply is exchanged and sent on to wxlogin under the openid u_wx1.
        assertEquals("u_wx1", server.requests("user_login/wxlogin").get(0).param("wx_openid"));
        assertFalse(home.isFinishing()); // its caller waits for the binding's result

        // The account has no phone yet, so home opens the phone screen, passing the WeChat id as
        // an extra.
        InputPhoneActivity phone = open(home, InputPhoneActivity.class);
        assertEquals("u_wx1", phone.getIntent().getStringExtra("weChatId"));
        ((EditText) phone.findViewById(R.id.et_input_phone)).setText("13900000077");
        click(phone, R.id.tv_get_sms_verification_code);
        AppRun.drain();
        InputVerificationCodeActivity codeScreen = open(phone, InputVerificationCodeActivity.class);
        ((EditText) codeScreen.findViewById(R.id.et_input_verification_code)).setText(server.db.codes.get("13900000077"));
        AppRun.drain();
        // Binding the phone stores the openid and the WeChat nickname on the user row found by
        // that phone.
        JsonObject user = server.db.findBy("users", "phone", "13900000077");
        assertEquals("u_wx1", user.get("wx_openid").getAsString());
        assertEquals("微信用户wx1", user.get("nickname").getAsString());
        back(phone, codeScreen);
        back(home, phone);
        assertEquals(102, shadowOf(home).getResultCode());

        // the same WeChat account again: it has a phone now, but no pay password yet
        built.get(home).pause().stop().destroy();
        home = consentedLoginHome();
        resp.code = server.db.issueWeChatCode("wx1");
        build(WXEntryActivity.class, weChatReply(resp));
        AppRun.drain();
        // The repeat log-in sends a second wxlogin and logs in as the bound user. It goes straight
        // to setting a pay password, with home answering 102.
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.requests("user_login/wxlogin").size());
        assertEquals(user.get("token").getAsString(), UserBean.getInstance().token);
        assertEquals(102, shadowOf(home).getResultCode());
    }

    // J5: the carrier vouches for the SIM's number; a new account goes on to set its pay password
    @Test
    public void oneKeyLogIn() {
        // Grants the phone-state permissions and gives the SIM a +86 number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613900000088");
        LoginHomeActivity home = consentedLoginHome();
        click(home, R.id.tv_one_onclick_login);
        AppRun.drain();
        // The account is stored under the number without its +86 prefix, and the app is logged in
        // as that user.
        JsonObject user = server.db.findBy("users", "phone", "13900000088");
        assertEquals(user.get("id").getAsInt(), server.db.userByToken(UserBean.getInstance().token).get("id").getAsInt());
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, shadowOf(home).getResultCode());
    }

    // J6: the pay password is stored on the server, then the profile is read again
    @Test
    public void payPasswordIsSet() {
        // Logs in as user 5, which the review test above shows has no pay password yet.
        AppRun.logIn(server, 5);
        PayPasswordActivity pay = build(PayPasswordActivity.class, new Intent(app, PayPasswordActivity.class));
        ((EditText) pay.findViewById(R.id.et_input_payment_password)).setText("654321");
        click(pay, R.id.tv_confirm);
        AppRun.drain();
        JsonObject user = server.db.find("users", 5);
        // The server stores the entered pay password. The profile is then read again, and UserBean
        // reports a pay password.
        assertEquals("654321", user.get("pay_psw").getAsString());
        assertFalse(server.requests("user_centre/lookMeMsg").isEmpty());
        assertTrue(UserBean.getInstance().payPassword);
        assertTrue(pay.isFinishing());
    }

    // J1 and the 101 rule: an expired saved log-in is cleared and sends the user to LoginHome;
    // the log-in that follows reaches MainActivity, which connects the IM and reloads its tabs
    @Test
    public void expiredLogInLeadsToLogInHomeAndBack() {
        // Stores a log-in whose token the server never issued.
        UserBean.getInstance().token = "not-issued";
        UserBean.getInstance().loginOk = true;
        UserBean.getInstance().saveToLocal(app);
        MainActivity main = build(MainActivity.class, new Intent(app, MainActivity.class));
        AppRun.drain();
        // Opening MainActivity clears the stored token and loginOk.
        assertEquals("", SharedPreferencesHelper.get(app, "token", "x"));
        assertEquals(false, SharedPreferencesHelper.get(app, "loginOk", true));
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginHomeActivity.class.getName(), next.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because the support library puts a fragment's index
        // in the upper bits of codes started from a fragment.
        assertEquals(100, next.requestCode & 0xffff);
        // The IM stays disconnected while nobody is logged in.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());

        consent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        // This number has no +86 prefix, unlike the one in the one-key test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000011");
        LoginHomeActivity home = build(LoginHomeActivity.class, next.intent);
        click(home, R.id.tv_one_onclick_login);
        AppRun.drain();
        int before = server.requests("user_shopvideo/attention").size();
        // Hands LoginHome's result code to MainActivity with the request Intent it sent.
        shadowOf(main).receiveResult(next.intent, shadowOf(home).getResultCode(), null);
        AppRun.drain();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        List<StubServer.Req> attention = server.requests("user_shopvideo/attention");
        // Reloading the tabs sends at least one new attention request, and the latest carries the
        // new token.
        assertTrue(attention.size() > before);
        assertEquals(UserBean.getInstance().token, attention.get(attention.size() - 1).param("token"));
    }

    // rule: a wrong code is refused with the server's message and the hint
    @Test
    public void wrongCodeIsRefused() {
        Intent intent = new Intent(app, InputVerificationCodeActivity.class).putExtra("phone", "13800000011");
        // Stores the right code as 111111 so that 222222 below is wrong.
        server.db.codes.put("13800000011", "111111");
        InputVerificationCodeActivity codeScreen = build(InputVerificationCodeActivity.class, intent);
        ((EditText) codeScreen.findViewById(R.id.et_input_verification_code)).setText("222222");
        AppRun.drain();
        assertEquals("验证码错误", AppRun.toast());
        assertEquals(View.VISIBLE, codeScreen.findViewById(R.id.tv_incorrect_verification_code).getVisibility());
        assertFalse(codeScreen.isFinishing());
        // The screen stays open, shows the hint and logs nobody in.
        assertFalse(UserBean.getInstance().loginOk);
    }

    // rule: res 55 logs the account in without a code
    @Test
    public void accountWithoutCodeLogsInAtOnce() {
        InputPhoneActivity phone = build(InputPhoneActivity.class, new Intent(app, InputPhoneActivity.class));
        ((EditText) phone.findViewById(R.id.et_input_phone)).setText("13800000013");
        click(phone, R.id.tv_get_sms_verification_code);
        AppRun.drain();
        // This number gets no code and no next screen. The phone screen answers 101 at once,
        // logged in as user 3.
        assertNull(server.db.codes.get("13800000013"));
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertEquals(101, shadowOf(phone).getResultCode());
        assertEquals(3, server.db.userByToken(UserBean.getInstance().token).get("id").getAsInt());
        assertEquals("搏击教练", UserBean.getInstance().nickname);
    }

    // rule: an empty or malformed phone field, or the agreement unticked, sends nothing
    @Test
    public void emptyPhoneFieldSendsNothing() {
        InputPhoneActivity phone = build(InputPhoneActivity.class, new Intent(app, InputPhoneActivity.class));
        EditText field = phone.findViewById(R.id.et_input_phone);
        TextView button = phone.findViewById(R.id.tv_get_sms_verification_code);
        field.setText("13800000012");
        // This tap unticks the agreement, so the send is refused with the agreement toast.
        click(phone, R.id.ll_user_agreement_and_privacy_policy);
        click(button);
        assertEquals("请先阅读并同意用户协议和隐私政策", AppRun.toast());
        click(phone, R.id.ll_user_agreement_and_privacy_policy);
        // Eleven digits enable the button, but a number starting with 12 is refused as malformed.
        field.setText("12345678901");
        assertTrue(button.isEnabled());
        click(button);
        assertEquals("手机号码格式不正确", AppRun.toast());
        // Clearing the field disables the button, so the tap after it sends nothing.
        click(phone, R.id.iv_clear);
        assertEquals("", field.getText().toString());
        assertFalse(button.isEnabled());
        click(button);
        AppRun.drain();
        assertTrue(server.requests("user_login/sendMessage").isEmpty());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    /** A tap, and the main thread runs what it posts (the click debouncer re-enables clicks there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * setup runs the full start-up lifecycle. The controller is kept so tests and tearDown can
     * reach it later.
     */
    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen the caller started for a result, built from the Intent it sent. */
    private <T extends Activity> T open(Activity caller, Class<T> type) {
        // Takes the next start-for-result from the caller's queue, so each call consumes one
        // start.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        return build(type, next.intent);
    }

    /** Hands the finished screen's result to its caller. */
    private static void back(Activity caller, Activity finished) {
        // receiveResult finds the request by the finished screen's Intent, which is the one its
        // caller sent, because build started it with that Intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private void consent() {
        // The same two values that tapping enter in the privacy dialog stores, so the dialog stays
        // closed.
        SPUtil.put(app, "sp_privacy", true);
        SPUtil.put(app, "sp_version_code", AppUtil.getAppVersionCode(app));
    }

    private LoginHomeActivity consentedLoginHome() {
        consent();
        return build(LoginHomeActivity.class, new Intent(app, LoginHomeActivity.class));
    }

    private static String loadedUrl(Activity page) {
        FrameLayout container = page.findViewById(R.id.web_view_container);
        // The web view is the container's first child, and its last loaded URL shows which page it
        // shows.
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    /** The Intent the WeChat app sends back to WXEntryActivity. */
    private Intent weChatReply(SendAuth.Resp resp) {
        // Empties the queue of started activities so that later getNextStartedActivity calls see
        // only starts caused by this reply.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // take earlier starts out of the way
        }
        return AppRun.weChatReply(WXEntryActivity.class, resp);
    }
}
