/*
 * Receives WeChat SDK callbacks and sends each result on as a WeiXin event through EventBus, then
 * finishes. Both onCreate and onNewIntent pass the incoming intent to handleIntent, which calls
 * back onReq or onResp. onResp sends share results with kind 2 and login results with kind 1 plus
 * the auth code. getAccess_token exchanges an auth code for an openid and an access token, then
 * calls getUserMesg to fetch the profile. The two methods share the queue field, so
 * getAccess_token must run first.
 */
package com.quavitix.duoli.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quavitix.duoli.utils.WeiXin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent depends on it already existing.
     */
    private  IWXAPI mWeixinAPI;
    private  RequestQueue queue;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The third argument asks the SDK to check signatures.
        mWeixinAPI= WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it and not the one that first
        // started the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("tag","onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results carry only an error code, so the event gets an empty string; login results
        // also carry the authorization code.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.i("devlog","微信分享操作.....");
            WeiXin weiXin = new WeiXin(2, resp.errCode, "");
            EventBus.getDefault().post(weiXin);
        }else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.i("devlog","微信登录操作.....");
            // The cast depends on the type check above, because only auth responses are
            // SendAuth.Resp and carry code.
            SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
            WeiXin weiXin = new WeiXin(1, resp.errCode, sendAuth.code);
            EventBus.getDefault().post(weiXin);
        }
        // Finishes for every response type, so the activity does not stay open after a callback.
        finish();
    }

    private void getAccess_token(final String code) {
        // getUserMesg adds its request to this same queue, so it depends on this line having run.
        queue = NoHttp.newRequestQueue();
        // The code is added to the URL as given, without URL encoding.
        final String url1="https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                +"YOUR_WX_APP_ID" +
                "&secret=" +"YOUR_WX_APP_SECRET"  +
                "&code=" + code + "&grant_type=authorization_code";
        Request<String> getAccess_token = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The request runs once synchronously on the calling thread and its result is not used; it
        // is then added to the queue, and the listener below handles the response.
        NoHttp.startRequestSync(getAccess_token);
        queue.add(0, getAccess_token,
                new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                    }
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject json = (JsonObject) jsonParser.parse(response.get());  //将json字符串转为json对象
                        // If the reply has no openid or access_token field, get returns null and
                        // the next call throws inside the listener.
                        String openid =json.get("openid").getAsString().trim();  //通过json对象获得下一步的微信参数
                        String accsee_toke = json.get("access_token").getAsString().trim();
                        getUserMesg(accsee_toke,openid);
                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                    @Override
                    public void onFinish(int what) {
                    }
                });
    }
    private void getUserMesg(final String access_token, final String openid) {
        // The token and openid from the previous step form the query; the listener reads nickname,
        // the avatar URL and unionid from the reply.
        String url2="https://api.weixin.qq.com/sns/userinfo?access_token="
                +access_token +"&openid="+openid;
        Request<String> getUserMsg = NoHttp.createStringRequest(url2, RequestMethod.GET);
        NoHttp.startRequestSync(getUserMsg);
        queue.add(0, getUserMsg,
                new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                    }
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject json = (JsonObject) jsonParser.parse(response.get());
                        String nickname =json.get("nickname").getAsString().trim();
                        String headimgurl= json.get("headimgurl").getAsString().trim();  //微信的头像
                        String unionid =json.get("unionid").getAsString().trim();//微信唯一标识
                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                    @Override
                    public void onFinish(int what) {
                    }
                });
    }

}
