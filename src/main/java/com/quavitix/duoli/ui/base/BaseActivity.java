/*
 * Gives the app's screens a common base: it builds the content view, sets up the status bar, binds
 * views, and then runs the subclass hooks in a fixed order. Its network helpers create NoHttp
 * requests and tag each with this activity's cancel sign. They queue the requests through
 * CallServer and parse each reply body into a JsonObject, which is routed by its "res" field. A
 * reply that signals an expired session clears the stored user and opens the login screen; other
 * replies go to the caller's listener or become toasts. The loading dialog field and the isOnclick
 * flag are shared by every request made from the same screen, and onDestroy cancels whatever is
 * still queued under the sign.
 */
package com.quavitix.duoli.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpImgListener;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.http.CallServer;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.quavitix.duoli.utils.AdCilckedUtil;
import com.quavitix.duoli.utils.DialogUtils;
import com.quavitix.duoli.utils.GlideImageLoad;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.AgentWebConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getLayout plus four init hooks. getLayout must return either a layout resource
 * id (as an Integer) or a ready View; anything else makes onCreate throw.
 */
public abstract class BaseActivity extends AppCompatActivity {
    // 当前类注解绑定解绑
    protected Unbinder unBinder;
    // 当前类上下文对象
    protected Context mContext;
    // 当前view视图
    protected View mContextView;
    // 请求队列标识，用来取消请求
    private Object cancelObject = new Object();
    // 加载提示框
    private Dialog dialog = null;
    // 是否能点击
    protected boolean isOnclick;
    /**
     * Read only once in onCreate, before the view is set, so a subclass must give it its value in
     * a field initializer or constructor. Both 0 and 1 request an unspecified orientation, and any
     * other value leaves the orientation from the manifest in place.
     */
    protected int orientation = 0;
    //状态栏
    public ImmersionBar mImmersionBar;
    // 是否显示状态栏
    protected boolean showImmersionBar = true;
    //是否黑色字体
    protected boolean statusBarDarkFont = true;
    /**
     * Created in onCreate, so it is null in any code that runs before super.onCreate.
     */
    public Gson mGson;
    // 关联布局对象
    protected abstract Object getLayout();
    // 初始化view控件
    protected abstract void initView(Bundle savedInstanceState);
    // 设置数据
    protected abstract void initData();
    // 设置播放代码
    protected abstract void initPlay();
    // 设置监听
    protected abstract void initListener();
    // glide加载
    protected GlideImageLoad mGlideImageLoad;
    /**
     * The order of steps matters: the view must be set before the status bar lookup, ButterKnife
     * binding and the hooks, because each of them searches the view tree.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Built here rather than at field declaration so that the loader receives a fully attached
        // activity.
        mGlideImageLoad=new GlideImageLoad(this);
        mGson=new Gson();
        // Clicks start out allowed; each request helper clears this flag and its onFinish callback
        // sets it again.
        isOnclick = true;
        // 屏幕方向不做限制
        if (orientation == 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else if (orientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Returns null when getLayout yields neither an Integer nor a View, which the next line
        // turns into an exception instead of showing a blank screen.
        mContextView = convertView();
        if(mContextView==null) throw new ClassCastException("空布局");
        // Must come before findViewById and ButterKnife.bind, which both need the inflated tree.
        setContentView(mContextView);
        // 状态栏
        mImmersionBar = ImmersionBar.with(this);
        if (showImmersionBar) {
            // Dark status bar text is applied only when the library reports that the device
            // supports it, so statusBarDarkFont alone does not guarantee dark icons.
            if (statusBarDarkFont && ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true, 0.2f);
            }
            mImmersionBar.init();
            // Only layouts that include the shared title bar get its top padding adjusted for the
            // translucent status bar; other layouts skip this step silently.
            View titleView = findViewById(R.id.include_title_two_right_image_ll);
            if (titleView != null) {
                ImmersionBar.setTitleBar(this, titleView);
            }
        }
        // Binding happens after setContentView so that annotated view fields are filled in before
        // initView reads them; the Unbinder is kept in unBinder.
        unBinder = ButterKnife.bind(this);
        // The hooks run once per creation, in this order, so initData can rely on views prepared
        // in initView, and listeners are attached last.
        initView(savedInstanceState);
        initData();
        initPlay();
        initListener();
    }

    /**
     * 转换加载布局到View
     */
    private View convertView() {
        // getLayout is called up to three times. A subclass that builds a new View on every call
        // gets the instance from the last call.
        View v = null;
        if (getLayout() instanceof Integer) {
            int layoutId = (int) getLayout();
            // Inflating with a null parent means the layout_ attributes on the root element of the
            // XML have no parent to apply to.
            v = getLayoutInflater().inflate(layoutId, null, false);
        }
        if (getLayout() instanceof View) {
            v = (View) getLayout();
        }
        return v;
    }

    /**
     * 网络请求 - 添加到请求队列
     *
     * @param url   访问地址
     * @param param 参数
     */
    public Request<String> request(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener) {
        // Defaults isSolveFail to true, so this base class shows failure toasts itself and the
        // listener hears only about successes.
        return request(url,param,dzHttpListener,true);
    }
    /**
     * Form-encoded POST. Callbacks arrive through CallServer; the returned Request can be passed
     * to cancel, or it is cancelled with the others in onDestroy.
     */
    public Request<String> request(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener, boolean isSolveFail) {
        // Stays false until onFinish runs, which happens even when the body is never parsed.
        isOnclick = false;
        Request<String> request;
        // Any url that does not begin with "https" is treated as a path under the fixed base
        // address; for example "user/info" is sent to the base address plus "user/info".
        if(!url.startsWith("https")) {
            request = NoHttp.createStringRequest("https://www.server.example/app/" + url, RequestMethod.POST);
        }else{
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
        }
        // The token is attached only for a logged-in user, so guest calls go out without it.
        if (isLogin()) {
            request.add("token", getToken());
        }
        // A null param map is allowed here and just sends no extra fields.
        if (param != null) {
            request.add(param);
        }
        // A new loading dialog is created only when none is currently showing, so back-to-back
        // calls do not stack dialogs.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                showLoading();
            }
        } else {
            showLoading();
        }
        // Every call uses what = 1; the value is passed through to the callbacks and is not used
        // to route replies.
        request(1, request, new OnResponseListener<String>() {
            /**
             * 成功
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The dialog is hidden before any branch, including the early return for HTTP
                // errors.
                hiddLoading();
                LogI("tag", "onSucceed: " + response);
                int responseCode = response.getHeaders().getResponseCode();
                // HTTP status 400 and above stops processing here; the listener is not called, but
                // onFinish still clears isOnclick and the refresh spinner.
                if (responseCode >= 400) {
                    showToast("返回格式错误，错误代码：" + responseCode);
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                // Starting from an empty object means a body that fails to parse leaves size() at
                // 0, which the 1001 branch below turns into a server-error toast.
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    // An empty body parses to JSON null and a JSON array is not an object; in both
                    // cases getAsJsonObject throws IllegalStateException, which is caught below.
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res;
                // A body with no "res" field is mapped to 1001. For example, {"list":[]} has one
                // member and goes to onSucceed, while an unparseable body stays empty and only
                // shows a toast.
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    case 0:
                    // Only this form-encoded POST helper treats 55 like 0; requestJson and
                    // requestGet send 55 to the default branch.
                    case 55:
                        dzHttpListener.onSucceed(asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            dzHttpListener.onSucceed(asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        // When "msg" is present it must be a JSON primitive, because getAsString
                        // throws for an object or an array.
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        // Clears the app's internal cache, the web view disk cache and the
                        // in-memory user, then writes the cleared user to storage so that the
                        // logged-out state survives a restart.
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        // Started for result with request code 100, so a subclass can react in
                        // onActivityResult when the login screen closes.
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        // With isSolveFail false the listener gets the whole reply object,
                        // including "res" and any "msg", and must show its own message.
                        if(!isSolveFail){
                            dzHttpListener.onFailed(asJsonObject);
                        }else {
                            if (asJsonObject.get("msg") != null) {
                                String str = asJsonObject.get("msg").getAsString();
                                showToast(str);
                            } else {
                                showToast("错误");
                            }
                        }
                        break;
                }
            }

            /**
             * 失败
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                // Transport failures (timeouts, refused connections and the like) get one of two
                // toasts, chosen by whether the device currently reports an available network.
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
                hiddLoading();
                // The caller that handles failures hears of a transport failure too, as an empty object.
                if (!isSolveFail) {
                    dzHttpListener.onFailed(new JsonObject());
                }
            }

            /**
             * 开始请求
             */
            @Override
            public void onStart(int what) {
            }

            /**
             * 请求结束
             */
            @Override
            public void onFinish(int what) {
                // Runs after both success and failure, so the click flag is restored and any
                // pull-to-refresh spinner stops in either case.
                isOnclick = true;
                setSwipeRefreshFalse();
            }
        });
        return request;
    }
    public Request<String> requestJson(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener) {
        // Same as request, except that the body is sent as JSON text; isSolveFail defaults to
        // true.
        return requestJson(url,param,dzHttpListener,true);
    }
    /**
     * Unlike request, this helper never opens the loading dialog. Its hiddLoading call can still
     * close a dialog opened by another call from the same screen.
     */
    public Request<String> requestJson(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener, boolean isSolveFail) {
        isOnclick = false;
        Request<String> request;
        if(!url.startsWith("https")) {
            request = NoHttp.createStringRequest("https://www.server.example/app/" + url, RequestMethod.POST);
        }else{
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
        }
        if (isLogin()) {
            // The token is written into the caller's own map, so param must not be null and will
            // still hold "token" after the call.
            param.put("token", getToken());
        }
        // getJson converts the map recursively, and the resulting JSON text becomes the POST body
        // in place of form fields.
        request.setDefineRequestBodyForJson(getJson(param).toString());
        request(1, request, new OnResponseListener<String>() {
            /**
             * 成功
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                hiddLoading();
                LogI("tag", "onSucceed: " + response);
                int responseCode = response.getHeaders().getResponseCode();
                // Unlike request, an HTTP error here is only logged; no toast is shown.
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res;
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    // Only 0 counts as success here; a reply with res 55 falls through to the
                    // default branch.
                    case 0:
                        dzHttpListener.onSucceed(asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            dzHttpListener.onSucceed(asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        if(!isSolveFail){
                            dzHttpListener.onFailed(asJsonObject);
                        }else {
                            if (asJsonObject.get("msg") != null) {
                                String str = asJsonObject.get("msg").getAsString();
                                showToast(str);
                            } else {
                                showToast("错误");
                            }
                        }
                        break;
                }
            }

            /**
             * 失败
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
                hiddLoading();
                // The caller that handles failures hears of a transport failure too, as an empty object.
                if (!isSolveFail) {
                    dzHttpListener.onFailed(new JsonObject());
                }
            }

            /**
             * 开始请求
             */
            @Override
            public void onStart(int what) {
            }

            /**
             * 请求结束
             */
            @Override
            public void onFinish(int what) {
                isOnclick = true;
                setSwipeRefreshFalse();
            }
        });
        return request;
    }

    /**
     * GET 网络请求
     *
     * @param url   访问地址
     * @param param 参数
     */
    public Request<String> requestGet(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener) {
        // Defaults isSolveFail to true, as the form-encoded POST helper does.
        return requestGet(url, param, dzHttpListener, true);
    }

    /**
     * GET variant. With isSolveFail true any failure status other than session expiry shows the
     * server message or a generic toast, and the listener never receives onFailed; with false the
     * caller handles failures as with request(url, param, dzHttpListener, false).
     */
    public Request<String> requestGet(String url, Map<String, Object> param, OnDZHttpListener dzHttpListener, boolean isSolveFail) {
        isOnclick = false;
        Request<String> request;
        // Relative paths are resolved against the same base address as in the POST helpers; for
        // GET the added fields are expected in the query string.
        if(!url.startsWith("https")) {
            request = NoHttp.createStringRequest("https://www.server.example/app/" + url, RequestMethod.GET);
        }else{
            request = NoHttp.createStringRequest(url, RequestMethod.GET);
        }
        if (isLogin()) {
            request.add("token", getToken());
        }
        if (param != null) {
            request.add(param);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                showLoading();
            }
        } else {
            showLoading();
        }
        request(1, request, new OnResponseListener<String>() {
            /**
             * 成功
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                hiddLoading();
                LogI("tag", "onSucceed: " + response);
                int responseCode = response.getHeaders().getResponseCode();
                // HTTP errors are only logged here, matching requestJson rather than request.
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res;
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    // As in requestJson, 55 is not treated as success.
                    case 0:
                        dzHttpListener.onSucceed(asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            dzHttpListener.onSucceed(asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        if (!isSolveFail) {
                            dzHttpListener.onFailed(asJsonObject);
                        } else if (asJsonObject.get("msg") != null) {
                            String str = asJsonObject.get("msg").getAsString();
                            showToast(str);
                        } else {
                            showToast("错误");
                        }
                        break;
                }
            }

            /**
             * 失败
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
                hiddLoading();
                // The caller handling failures receives an empty object, so its check for "res" or
                // "msg" finds nothing.
                if (!isSolveFail) {
                    dzHttpListener.onFailed(new JsonObject());
                }
            }

            /**
             * 开始请求
             */
            @Override
            public void onStart(int what) {
            }

            /**
             * 请求结束
             */
            @Override
            public void onFinish(int what) {
                isOnclick = true;
                setSwipeRefreshFalse();
            }
        });
        return request;
    }

    /**
     * Map 转 JsonObject，null 值转为空字符串
     * @param map
     * @return
     */
    public JsonObject getJson(Map<String, Object> map) {
        // Null values become empty strings, and values that are not a String, Number, Map or List
        // (for example a Boolean) are silently dropped. For example, {a:null, b:true, c:[1,"x"]}
        // becomes {"a":"","c":[1,"x"]}.
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> stringEntry : map.entrySet()) {
            String key = stringEntry.getKey();
            Object value = stringEntry.getValue();
            if (value == null) {
                value = "";
            }
            if (value instanceof String) {
                json.addProperty(key, (String) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Map) {
                // Nested maps are converted recursively; the unchecked cast assumes their keys are
                // Strings.
                json.add(key, getJson((Map<String, Object>) value));
            } else if (value instanceof List) {
                json.add(key, getJson((List) value));
            }
        }
        return json;
    }

    /**
     * Null elements fail every instanceof test and are skipped rather than turned into "", so the
     * list [null, 2] becomes [2].
     */
    public JsonArray getJson(List list) {
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            if (value instanceof String) {
                jsonArray.add((String) value);
            } else if (value instanceof Number) {
                jsonArray.add((Number) value);
            } else if (value instanceof Map) {
                jsonArray.add(getJson((Map<String, Object>) value));
            } else if (value instanceof List) {
                jsonArray.add(getJson((List) value));
            }
        }
        return jsonArray;
    }

    /**
     * 请求 入口
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> callback) {
        // Tagging with cancelObject links the request to this activity's lifetime, so onDestroy
        // can cancel it by sign.
        request.setCancelSign(cancelObject);
        CallServer.getInstance().add(what, request, callback);
    }

    /**
     * 上传图片
     *
     * @param param 参数
     */
    public void updateField(Map<String, Object> param, OnDZHttpImgListener callback) {
        // Image upload with what = 1; the callback receives what along with the reply.
        updateField(1, param, callback);
    }

    /**
     * The endpoint is fixed, and the token goes under the key "tokenId" instead of "token". No
     * loading dialog is opened, although onFinish still calls hiddLoading.
     */
    public void updateField(int what, Map<String, Object> param, OnDZHttpImgListener callback) {
        isOnclick = false;
        Request<String> request;
        request =
                NoHttp.createStringRequest("https://www.server.example/app/com_upload/uploadImgbase64", RequestMethod.POST);
        if (isLogin()) {
            request.add("tokenId", getToken());
        }
        if (param != null) {
            request.add(param);
        }
        request(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode >= 400) {
                    LogI("duoli", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("duoli", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("duoli", "IllegalStateException: " + e);
                }
                int res;
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    case 0://成功
                        // Success hands the callback the what value passed in, so one listener can
                        // tell several uploads apart.
                        callback.onSucceed(what, asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            callback.onSucceed(what, asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    // An error reply without "msg" is dropped silently here, with no generic
                    // toast.
                    default:
                        String str = null;
                        if (asJsonObject.get("msg") != null)
                            str = asJsonObject.get("msg").getAsString();
                        if (str != null) {
                            showToast(str);
                        }
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Every transport failure gets the same network toast, without checking
                // connectivity.
                showToast("网络异常，请检查网络");
            }

            @Override
            public void onFinish(int what) {
                // This helper does not stop the pull-to-refresh spinner, unlike the request
                // helpers.
                isOnclick = true;
                hiddLoading();
            }
        });
    }

    /**
     * 上传视频
     *
     * @param file 视频
     */
    public void updateField(File file, OnDZHttpImgListener callback) {
        // Video upload with what = 1; the Request is discarded, so only onDestroy can cancel it.
        updateField(1, file, callback);
    }

    /**
     * The file is sent as a multipart part named "video"; no token is attached. The returned
     * Request lets the caller cancel an upload that is under way.
     */
    public Request<String> updateField(int what, File file, OnDZHttpImgListener callback) {
        isOnclick = false;
        Request<String> request;
        request =
                NoHttp.createStringRequest("https://www.server.example/app/com_upload/uploadVideo", RequestMethod.POST);
        request.add("video", new FileBinary(file));
        // Forces multipart encoding so that the binary part and any form fields go out as separate
        // parts.
        request.setMultipartFormEnable(true);
        request(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res;
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    case 0://成功
                        callback.onSucceed(what, asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            callback.onSucceed(what, asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        String str = null;
                        if (asJsonObject.get("msg") != null)
                            str = asJsonObject.get("msg").getAsString();
                        if (str != null) {
                            showToast(str);
                        } else {
                            showToast("错误");
                        }
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
                hiddLoading();
            }

            @Override
            public void onFinish(int what) {
                isOnclick = true;
                setSwipeRefreshFalse();
                hiddLoading();
            }
        });
        return request;
    }

    /**
     * Every file becomes a part named "img", with a file name taken from its index. For example,
     * three files go out as 0.jpg, 1.jpg and 2.jpg. An empty list sends a request with no file
     * parts, and no token is added.
     */
    public void updateFields(List<File> file, OnDZHttpListener callback) {
        isOnclick = false;
        Request<String> request;
        request =
                NoHttp.createStringRequest("https://www.server.example/app/SysUser/updateImg", RequestMethod.POST);
        for (int i = 0; i < file.size(); i++) {
            File file1 = file.get(i);
            request.add("img", new FileBinary(file1, i + ".jpg"));
        }
        request(1, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                hiddLoading();
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject asJsonObject = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    asJsonObject = parser.parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res;
                if (asJsonObject.get("res") == null)
                    res = 1001;
                else
                    res = asJsonObject.get("res").getAsInt();
                switch (res) {
                    case 0://成功
                        // The callback here takes only the JsonObject, because this helper has no
                        // what value.
                        callback.onSucceed(asJsonObject);
                        break;
                    case 1001:
                        if (asJsonObject.size() > 0) {
                            callback.onSucceed(asJsonObject);
                        } else {
                            showToast("服务器出错，请稍后重试");
                        }
                        break;
                    case 100:
                    case 101:// 登录失效，重新登录
                        String msg = null;
                        if (asJsonObject.get("msg") != null)
                            msg = asJsonObject.get("msg").getAsString();
                        if (msg != null) {
                            showToast(msg);
                        } else {
                            showToast("您的账号已在其他设备登录，请重新登录");
                        }
                        CleanUtils.cleanInternalCache();
                        AgentWebConfig.clearDiskCache(BaseActivity.this);
                        UserBean.getInstance().clear();
                        UserBean.getInstance().saveToLocal(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        String str = null;
                        if (asJsonObject.get("msg") != null)
                            str = asJsonObject.get("msg").getAsString();
                        if (str != null) {
                            showToast(str);
                        } else {
                            showToast("错误");
                        }
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (!isNetworkConnected()) {
                    showToast("网络异常，请检查网络");
                } else {
                    showToast("服务器维护中，请稍后重试");
                }
                hiddLoading();
            }

            @Override
            public void onFinish(int what) {
                isOnclick = true;
                setSwipeRefreshFalse();
                hiddLoading();
            }
        });
    }


    /**
     * 取消请求队列中的请求
     */
    @Override
    protected void onDestroy() {
        // The shared sign held by AdCilckedUtil is cancelled too, whichever screen set it, and the
        // sign is cancelled before the activity's own requests.
        if(AdCilckedUtil.cancelObject!=null){
            CallServer.getInstance().cancelBySign(AdCilckedUtil.cancelObject);
        }
        // Cancelling before super.onDestroy prevents queued replies from reaching listeners that
        // touch views of a destroyed activity.
        CallServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }

    /**
     * 吐司提示
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Short toast through ToastUtils, so callers do not need a Context.
        ToastUtils.showShort(msg);
    }

    /**
     * 显示加载dialog
     */
    public void showLoading() {
        showLoading("正在加载...");
    }

    /**
     * 加载dialog
     */
    public void showLoading(String msg) {
        // Any exception from creating the dialog is swallowed, and dialog keeps its previous
        // value.
        try {
            dialog =
                    DialogUtils.showLoadingDialog(this, msg);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏加载dialog
     */
    public void hiddLoading() {
        // Setting the field to null after dismissing lets the next request see that no dialog is
        // showing and open a fresh one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // Reads the shared user singleton directly, so the value changes as soon as the 100/101
        // branch clears the user.
        return UserBean.getInstance().loginOk;
    }

    public boolean isSuper() {
        return UserBean.getInstance().isSuper;
    }

    /**
     * 获取用户Token
     */
    public String getToken() {
        return UserBean.getInstance().token;
    }

    /**
     * 获取用户id
     */
    public int getUserID() {
        return UserBean.getInstance().id;
    }

    public void imageLoadUrl(ImageView imageView, String url) {
        // url must not be null. Like the request helpers, anything not starting with "https" is
        // resolved against the base address before Glide loads it into the view.
        if (!url.startsWith("https")) {
            url = "https://www.server.example/app/" + url;
        }
        Glide.with(this)
            .load(url)
            .into(imageView);
    }

    /**
     * 自带的bar
     *
     * @param title
     */
    public void setTitle(String title) {
        // This String overload sits beside Activity's own setTitle variants. It writes into the
        // shared title bar when the layout includes one and also wires the back button.
        TextView mActionBarTitle = findViewById(R.id.action_bar_title);
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(title);
        }
        setBackLister();
    }

    /**
     * GONE removes the bar from layout entirely, not just from view.
     */
    public void setTitleVisible(boolean isVisibility) {
        RelativeLayout mActionBarBaseRl =
                findViewById(R.id.include_title_two_right_image_ll);
        if (mActionBarBaseRl != null) {
            mActionBarBaseRl.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also re-wires the back button, so calling this alone is enough for a screen that sets only a
     * color.
     */
    public void setBackground(int color) {
        RelativeLayout mActionBarBaseRl =
                findViewById(R.id.include_title_two_right_image_ll);
        if (mActionBarBaseRl != null) {
            mActionBarBaseRl.setBackgroundColor(color);
        }
        setBackLister();
    }

    public void setTextColor(int color) {
        TextView mActionBarTitle = findViewById(R.id.action_bar_title);
        if (mActionBarTitle != null) {
            mActionBarTitle.setTextColor(color);
        }
    }

    public void setBackVisibility(boolean isVisibility) {
        ImageView bar_back = findViewById(R.id.bar_back);
        if (bar_back != null) {
            bar_back.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 当前activity是否用了下拉刷新
     */
    protected void setSwipeRefresh() {
        // A subclass must call this itself after setContentView; each pull re-runs initData, and
        // the onFinish callbacks of the request helpers stop the spinner.
        SwipeRefreshLayout mSwipeRefreshLayout =
                findViewById(R.id.base_swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            // 设置列表下拉刷新监听事件
            mSwipeRefreshLayout.setOnRefreshListener(() -> initData());
        }
    }

    /**
     * 下拉刷新 关闭刷新
     */
    protected void setSwipeRefreshFalse() {
        SwipeRefreshLayout mSwipeRefreshLayout =
                findViewById(R.id.base_swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            // 正在刷新则关闭刷新
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing when the layout has no back image; otherwise a click closes any open keyboard
     * before finishing.
     */
    public void setBackLister() {
        // 点击bar上面返回图片
        ImageView bar_back = findViewById(R.id.bar_back);
        if (bar_back != null) {
            bar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭键盘
                    if (isSoftShowing()) {
                        // toggleSoftInput flips the keyboard state, which is why it runs only
                        // after isSoftShowing reports the keyboard open; otherwise it could open
                        // one.
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager
                                .toggleSoftInput(
                                        0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * 是不是沉浸式
     */
    public void setFitSystemWindow() {
        // Applies to the view with id base_layout only if the layout contains one.
        ViewGroup mResIdLayout = findViewById(R.id.base_layout);
        if (mResIdLayout != null) {
            mResIdLayout.setFitsSystemWindows(true);
        }
    }

    /**
     * 是不是沉浸式
     */
    public void setFitSystemWindow(View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * 创建空视图
     */
    public View getEmptyView(ViewGroup parent) {
        // Passing parent gives the empty view that parent's layout params, while false leaves
        // attaching to the caller, for example to an adapter.
        return getLayoutInflater().inflate(R.layout.item_empty_view, parent, false);
    }

    public View getLoadingLayout() {
        // Inflated against the decor view for layout params only and not attached, so the caller
        // decides where it goes.
        return getLayoutInflater()
                .inflate(R.layout.dialog_loading_layout, (ViewGroup) getWindow().getDecorView(),
                        false);
    }

    public void sendBroadcast(Context mActivityContext, String action) {
        // Delivered only inside this process to receivers registered with LocalBroadcastManager,
        // and matched on action alone.
        LocalBroadcastManager.getInstance(mActivityContext)
                .sendBroadcast(new Intent(action));
    }

    /**
     * Each one-argument logging helper uses the tag "tag".
     */
    public void LogI(String msg) {
        LogI("tag", msg);
    }

    public void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void LogD(String msg) {
        LogD("tag", msg);
    }

    public void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void LogE(String msg) {
        LogE("tag", msg);
    }

    public void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void LogW(String msg) {
        LogW("tag", msg);
    }

    public void LogW(String tag, String msg) {
        Log.w(tag, msg);
    }
    /**
     * 选择图片
     * @param activity
     */
    public void chooseImg(AppCompatActivity activity, int maxNum){
        // Opens the gallery for images with the camera option enabled and a selection count
        // between 1 and maxNum. The result comes back in onActivityResult under
        // PictureConfig.CHOOSE_REQUEST, and compression skips images below the given minimum size.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    /**
     * Single-image shortcut with maxNum = 1.
     */
    public void chooseImg(AppCompatActivity activity){
        chooseImg(activity,1);
    }
    /**
     * 选择视频
     * @param activity
     */
    public void chooseVideo(AppCompatActivity activity){
        // Results come back in onActivityResult with request code 909, so a subclass must match
        // that value to read the chosen video.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .isCamera(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .compress(true)
                .minimumCompressSize(5 * 1024)
                .forResult(909);
    }

    /**
     * 判断当前键盘是否显示
     */
    public boolean isSoftShowing() {
        // Reports the keyboard as open when the visible frame ends above two thirds of the decor
        // height. For example, with a decor height of 1920 and no navigation bar, 1280 > 1000 is
        // true for a visible bottom of 1000 and false for 1920.
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom - getSoftButtonsBarHeight();
    }

    /**
     * The navigation bar height is estimated as real display height minus usable height; for
     * example, 2160 - 2034 = 126. The result is 0 when the two match.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // 获取屏幕的可用高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // 获取当前屏幕的真实高度
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            // 返回虚拟按键的高度
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 检测网络是否连接
     *
     * @return
     */
    public boolean isNetworkConnected() {
        // Returns false when there is no active network; otherwise it reports isAvailable for that
        // network, which can be true before a connection is actually established.
        ConnectivityManager cm =
                (ConnectivityManager) this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * 关闭键盘
     */
    public void hideInputManger() {
        // Toggles the keyboard closed only when isSoftShowing sees it open, as in the back button
        // handler.
        if (isSoftShowing()) {
            InputMethodManager mInputMethoodManger =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethoodManger != null) {
                mInputMethoodManger
                        .toggleSoftInput(
                                0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Subclasses can read this to ignore clicks while a request is pending. With two requests
     * pending, whichever finishes first sets the flag back to true.
     */
    public boolean isOnclick() {
        return isOnclick;
    }

    public void setOnclick(boolean onclick) {
        isOnclick = onclick;
    }
}
