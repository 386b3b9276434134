// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): only what this app calls.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

/**
 * The carrier's sign-in service, played by the device: the number it vouches for is the SIM's own
 * (TelephonyManager.getLine1Number()), and the token it hands out for that number is the number
 * itself, which the backend takes as the verified phone. The auth page is taken as confirmed at once.
 * Answers come on the main thread.
 */
public class OneKeyLoginManager {
    private static final int INIT_OK = 1022;
    private static final int PHONE_INFO_OK = 1022;
    private static final int FAILED = 1023;
    private static final int AUTH_OK = 1000;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mNumber;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        mContext = context.getApplicationContext();
        mHandler.post(() -> listener.getInitStatus(INIT_OK, "{\"appId\":\"" + appId + "\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        mNumber = null;
        String error = null;
        if (mContext == null) {
            error = "not initialised";
        } else {
            try {
                mNumber = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            } catch (SecurityException e) {
                error = "no permission to read the phone state";
            }
            if (error == null && TextUtils.isEmpty(mNumber)) {
                error = "no SIM number";
            }
        }
        String result = error == null ? "number fetched" : error;
        int code = error == null ? PHONE_INFO_OK : FAILED;
        mHandler.post(() -> listener.getPhoneInfoStatus(code, result));
    }

    public void openLoginAuth(boolean finishFlag, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (TextUtils.isEmpty(mNumber)) {
            mHandler.post(() -> openListener.getOpenLoginAuthStatus(FAILED, "no number fetched: call getPhoneInfo first"));
            return;
        }
        String token = mNumber;
        mHandler.post(() -> {
            openListener.getOpenLoginAuthStatus(AUTH_OK, "auth page opened");
            loginListener.getOneKeyLoginStatus(AUTH_OK, "{\"token\":\"" + token + "\"}");
        });
    }
}
