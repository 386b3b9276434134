/*
 * Sends ad-click reports to the server, at most ten per calendar day, and provides a general POST
 * helper that adds the login token and applies one response policy. AdvertisementClicked stores
 * the context, checks the date and counter kept in static fields, and sends the report through
 * requestMessage and the request overloads into the queue. The response callback turns the body's
 * res code into a listener call, a toast, or a forced logout that uses the stored context.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.http.CallServer;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.just.agentweb.AgentWebConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdCilckedUtil {

    /**
     * Every request sent through request(int, ...) is tagged with this one shared object as its
     * cancel sign.
     */
    public static Object cancelObject   = new Object();
    /**
     * Day the counter belongs to, as a yyyy/MM/dd string, set when the class loads and replaced
     * when a call sees a new day.
     */
    private static String date=getCurrentDate();
    /**
     * Number of the next report for the current day; reports go out only while it is 1 to 10.
     */
    private static int clickCount=1;
    /**
     * Used later by response handling and the network check, so those need an AdvertisementClicked
     * call first.
     */
    private static Context mContext;

    /**
     * 点击广告后上报，每天最多上报10次
     * @param context
     * @param logFrom  数据源
     */
    public static void AdvertisementClicked(Context context,int logFrom){
        mContext=context;
        String currentDate=getCurrentDate();
        Log.i("-=---=-===-2","穿山甲点击次数: "+clickCount+" currentDate: "+currentDate+" date: "+date);
        // Example: on the same day with clickCount 10 the report is sent and the count becomes 11,
        // after which later calls that day do nothing.
        if (currentDate.equals(date)&&clickCount<=10){

            Log.i("-=---=-===-1","穿山甲点击次数: "+clickCount+" currentDate: "+currentDate+" date: "+date);
            requestMessage(logFrom);
            clickCount++;
        }else if (!currentDate.equals(date)){
            // A call on a new day only resets the counter to 1 and takes the new date; it sends no
            // report itself.
            clickCount=1;
            Log.i("-=---=-===-3","穿山甲点击次数: "+clickCount+" currentDate: "+currentDate+" date: "+date);
            date=currentDate;
        }
    }

    /**
     * 获取当前日期,年/月/日
     * @return
     */
    private static String getCurrentDate() {
        Date d=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(d);
    }

    /**
     * 请求接口
     * @param log_from
     */
    private static void requestMessage(int log_from) {
        Map<String, Object> param = new HashMap<>();
        param.put("log_from",log_from);
        // Both callbacks are empty, and this overload handles failures itself, so the report's
        // outcome is not used.
        request("user_centre/adLog", param, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {

            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Passes true, so non-success codes are handled here with a toast and the listener's onFailed
     * is never called through this overload.
     */
    public static Request<String> request(String url, Map<String, Object> param, OnDZHttpListener listener) {
        return request(url, param, listener, true);
    }

    public static Request<String> request(String url, Map<String, Object> param, final OnDZHttpListener listener, boolean autoSolveResponseFailed) {
        Request<String> mRequest;
        // Paths not starting with https are appended to the fixed service base address; full https
        // URLs are used as given.
        if (!url.startsWith("https")) {
            mRequest = NoHttp.createStringRequest("https://service.example/app/" + url, RequestMethod.POST);
        } else {
            mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        }
        if (isLogin()) {
            mRequest.add("token", getToken());
        }
        if (param != null) {
            mRequest.add(param);
        }
        request(1, mRequest, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.i("tag", "onSucceed: " + response);
                int mResponseCode = response.getHeaders().getResponseCode();
                // HTTP error statuses stop here with a toast, and the listener hears nothing.
                if (mResponseCode >= 400) {
                    showToast("返回格式错误，错误代码：" + mResponseCode);
                    Log.i("tag", "返回格式错误，错误代码：" + mResponseCode);
                    return;
                }
                // Starts empty, so a body that fails to parse or is not a JSON object falls
                // through as an empty object.
                JsonObject jsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    jsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    Log.e("tag", "JsonSyntaxException: " + e);
                    Log.i("tag", "服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    Log.e("tag", "IllegalStateException: " + e);
                }

                // 没有 res 字段时按 1001 处理
                int res;
                // Example: a body with fields but no res counts as 1001 and reaches onSucceed; an
                // empty or unparsable body also counts as 1001 but has size 0 and only shows a
                // toast.
                if (jsonObject.get("res") == null) {
                    res = 1001;
                } else {
                    res = jsonObject.get("res").getAsInt();
                }
                if (res == 0) {
                    listener.onSucceed(jsonObject);
                } else if (res == 1001) {
                    if (jsonObject.size() > 0) {
                        listener.onSucceed(jsonObject);
                    } else {
                        showToast("服务器出错，请稍后重试");
                    }
                } else if (res == 101) {
                    // Code 101 logs the user out: it shows the server message or a default, clears
                    // caches and saved user data, then opens the login screen.
                    if (jsonObject.get("msg") != null) {
                        showToast(jsonObject.get("msg").getAsString());
                    } else {
                        showToast("您的账号已在其他设备登录，请重新登录");
                    }
                    CleanUtils.cleanInternalCache();
                    AgentWebConfig.clearDiskCache(mContext);
                    UserBean.getInstance().clear();
                    UserBean.getInstance().saveToLocal(mContext);
                    mContext.startActivity(new Intent(mContext, LoginHomeActivity.class));
                } else {
                    // Any other code goes to onFailed only when the caller opted out of automatic
                    // handling; otherwise only a toast is shown.
                    if (!autoSolveResponseFailed) {
                        listener.onFailed(jsonObject);
                        return;
                    }
                    if (jsonObject.get("msg") != null) {
                        showToast(jsonObject.get("msg").getAsString());
                    } else {
                        showToast("错误");
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Transport failures never reach the listener; the toast only tells a missing
                // network apart from a server problem.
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

    public static <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        request.setCancelSign(cancelObject);
        CallServer.getInstance().add(what, request, listener);
    }

    public static boolean isLogin() {
        return UserBean.getInstance().loginOk;
    }

    public static String getToken() {
        return UserBean.getInstance().token;
    }

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    public static boolean isNetworkConnected() {
        // Counts as connected only when an active network exists and reports itself available.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }
}
