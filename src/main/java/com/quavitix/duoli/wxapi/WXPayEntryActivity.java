/*
 * Receives the replies the WeChat app sends back and hands them to the SDK, which calls onReq or
 * onResp. A pay reply is posted on the default EventBus as a WeiXin event of type 3, carrying the
 * error code and message. The activity then closes.
 */
package com.quavitix.duoli.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quavitix.duoli.utils.WeiXin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat sends the result of a payment only to this activity; it is posted as WeiXin type 3.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so a reply reaching a running instance goes
     * through the same API object.
     */
    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The third argument turns on the SDK's check of the caller's signature.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the reply that first launched
        // the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("tag", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i("devlog", "微信支付操作.....");
            // A null errStr becomes "", so subscribers never get a null message; errCode is passed
            // unchanged.
            WeiXin weiXin = new WeiXin(3, resp.errCode, resp.errStr == null ? "" : resp.errStr);
            EventBus.getDefault().post(weiXin);
        }
        // Runs for every reply type, not only pay replies; onCreate sets no layout, so nothing is
        // left on screen.
        finish();
    }
}
