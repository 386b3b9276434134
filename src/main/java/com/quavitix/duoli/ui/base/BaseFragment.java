/*
 * Serves as the common base for screen fragments. It builds the content view from a layout id or a
 * ready View and binds it. It runs initView and initData once per view, and runs lazyLoad once the
 * view exists and the visibility hint is true. Lifecycle callbacks are forwarded to an optional
 * listener. Its request helpers queue NoHttp POST or GET calls against BASE_URL, all tagged with
 * one cancel sign so onDestroyView drops them together. They parse each body as JSON and route it
 * by its "res" field to the caller's listener, a toast or a forced logout. Each request's end also
 * stops the pull-to-refresh spinner that setSwipeRefresh ties to initData.
 */
package com.quavitix.duoli.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.http.CallServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.quavitix.duoli.ui.web.MJavascriptInterface;
import com.quavitix.duoli.utils.DisplayUtils;
import com.quavitix.duoli.utils.GlideImageLoad;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.SimpleImmersionFragment;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

/**
 * Base fragment for the app's screens. Subclasses supply the content through getContentLayout,
 * initView and initData. It also runs lazyLoad at most once per view, sends requests to BASE_URL
 * and sets up the shared title bar and web views.
 */
public abstract class BaseFragment extends SimpleImmersionFragment {
    /**
     * Prefix for every request path and for image paths that do not start with "https";
     * request("user/info", ...) posts to this value followed by "user/info".
     */
    private static final String BASE_URL = "https://app-server.example/app/";

    /**
     * Not assigned in this class; finish does nothing while it stays null.
     */
    protected AppCompatActivity mActivity;
    /**
     * Root view from createContentView; the title, refresh, recycler and back-button helpers all
     * search inside it, so they only work after onCreateView.
     */
    protected View mContentView;
    protected GlideImageLoad mGlideImageLoad;
    public Gson mGson;
    /**
     * Cancel sign set on every request queued through request(what, request, listener);
     * onDestroyView cancels all of them at once by this object.
     */
    private Object cancelObject = new Object();
    /**
     * Receives the lifecycle calls forwarded below; it has to be set before onCreate for its own
     * onCreate to be called.
     */
    public LifeCycleListener mListener;
    private Dialog dialog = null;
    /**
     * Time of the last back press in a web view on the main screen; it starts at 0, so the first
     * press shows the "press again" toast.
     */
    public long mPressedTime = 0;
    /**
     * Created in onCreateView and released in onDestroyView, so bound views are only usable
     * between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Cleared with isViewInitiated in onDestroyView, so lazyLoad runs at most once for each view.
     */
    protected boolean isDataInitiated;
    protected boolean isViewInitiated;
    /**
     * In this class only setUserVisibleHint writes it, and it starts false, so a fragment that
     * never gets a true hint does not reach lazyLoad.
     */
    protected boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlideImageLoad = new GlideImageLoad(getActivity());
        if (mListener != null) {
            mListener.onCreate(savedInstanceState);
        }
        mGson = new Gson();
        // Runs after mGson and mGlideImageLoad exist, so subclasses can use both while reading the
        // saved state.
        initBundleData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mListener != null) {
            mListener.onCreateView(inflater, container, savedInstanceState);
        }
        mContentView = createContentView(container);
        // A View handed back by getContentLayout may already sit in a parent; detaching it first
        // keeps the framework from throwing when it adds the view to the fragment's container.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // Binding happens after detaching, on the same view the fragment returns and shows.
        unbinder = ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    /**
     * Receives the saved-instance bundle from onCreate, not getArguments(); does nothing by
     * default.
     */
    protected void initBundleData(Bundle args) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mListener != null) {
            mListener.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initData run once for each view: onDestroyView clears the flag, so a view
        // created again gets its listeners, adapters and data too.
        if (!isViewInitiated) {
            initView(view);
            initData();
        }
        // Set after initView and initData so the loadData call below sees the view as ready; when
        // the visibility hint came before the view existed, this call is the one that starts
        // lazyLoad.
        isViewInitiated = true;
        loadData();
    }

    /**
     * Must return either a View or a layout resource id as an Integer; any other value makes
     * createContentView throw.
     */
    protected abstract Object getContentLayout();

    private View createContentView(ViewGroup container) {
        View view = null;
        Object layout = getContentLayout();
        if (layout instanceof View) {
            view = (View) layout;
        } else if (layout instanceof Integer) {
            // attachToRoot is false because the framework attaches the returned view itself; the
            // container is passed only so the layout's root gets matching layout params.
            view = getLayoutInflater().inflate((int) layout, container, false);
        }
        if (view == null) {
            throw new IllegalArgumentException("getContentLayout must View or LayoutId");
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a ViewPager this can run before onCreateView; loadData then does nothing until
        // onViewCreated calls it again.
        this.isVisibleToUser = isVisibleToUser;
        loadData();
    }

    /**
     * 视图已创建且对用户可见时只调用一次
     */
    protected void lazyLoad() {
    }

    private void loadData() {
        // Example: hint true before the view exists, so nothing happens; onViewCreated then runs
        // lazyLoad; swiping away and back (hint false, then true) finds isDataInitiated already
        // true, so there is no second run until the view is destroyed.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            lazyLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener.onDetach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mListener != null) {
            mListener.onDestroyView();
        }
        // Drops the web view disk cache and cancels this fragment's queued and running requests
        // together with the view.
        AgentWebConfig.clearDiskCache(getActivity());
        CallServer.getInstance().cancelBySign(cancelObject);
        // The next view of this fragment is set up and lazily loaded again.
        isViewInitiated = false;
        isDataInitiated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener.onDestroy();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        // Dark status-bar text is only requested on devices that support it.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f);
        }
        bar.init();
        // Searches the host activity, not mContentView, for the title bar; when one is found,
        // ImmersionBar adjusts it for the status bar.
        View view = getActivity().findViewById(R.id.include_title_two_right_image_ll);
        if (view != null) {
            ImmersionBar.setTitleBar(getActivity(), view);
        }
    }

    /**
     * Same status-bar adjustment for a title bar the caller picks, for layouts that use another
     * id.
     */
    public void fitsLayoutOverlap(View view) {
        ImmersionBar.setTitleBar(getActivity(), view);
    }

    public final void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public final void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * The bundle, when given, is copied into the intent extras; the result comes back to this
     * fragment's onActivityResult with requestCode.
     */
    public final void startActivityForResult(Class<?> cls, Bundle options, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
    }

    public final void startActivity(Class<?> cls, Bundle options) {
        Intent intent = new Intent(getActivity(), cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnLifeCycleListener(LifeCycleListener listener) {
        mListener = listener;
    }

    /**
     * 请求网络
     */
    public Request<String> request(String url, Map<String, Object> params, OnDZHttpListener listener) {
        return request(url, params, listener, true);
    }

    /**
     * Builds a POST to BASE_URL + url, adds the login token when logged in, then params, and
     * queues it with what = 1. With isSolveFail true this method toasts server failures itself;
     * with false it hands them to listener.onFailed. The request is returned so the caller can
     * hold or cancel it.
     */
    public Request<String> request(String url, Map<String, Object> params, OnDZHttpListener listener, boolean isSolveFail) {
        //实例化请求类
        Request<String> request = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.POST);
        //添加请求参数
        if (isLogin()) {
            // The token comes from UserBean and is only sent while loginOk is true.
            request.add("token", getToken());
        }
        if (params != null) {
            request.add(params);
        }

        request(1, request, new OnResponseListener<String>() {
            /**
             * 请求开始
             * @param what
             */
            @Override
            public void onStart(int what) {
            }

            /**
             * 请求成功
             * @param what 用来标志请求
             * @param response
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogI("tag", "response" + response.get());
                int responseCode = response.getHeaders().getResponseCode();//服务器响应码
                // A status of 400 or more ends here with only a log line; neither listener method
                // is called.
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                // Starts as an empty object, so a body that fails to parse or is no JSON object ends
                // up as size 0 with res 1001, which leads to the "server error" toast.
                JsonObject result = new JsonObject();
                try {
                    result = new JsonParser().parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                // 1001 stands for a body with no "res" field. Examples: {"res":0,...} goes to
                // onSucceed; {"list":[...]} has no res, so it becomes 1001 with size 1 and also
                // goes to onSucceed; an unparseable body stays an empty object and only gets a
                // toast.
                int res = 1001;
                if (result != null) {
                    if (result.get("res") == null) {
                        res = 1001;
                    } else {
                        res = result.get("res").getAsInt();
                    }
                }
                if (res == 0) {
                    listener.onSucceed(result);
                } else if (res == 1001) {
                    if (result.size() > 0) {
                        listener.onSucceed(result);
                    } else {
                        showToast("服务器出错，请稍后重试");
                    }
                } else if (res == 101 || res == 100) {
                    String msg;
                    if (result.get("msg") != null) {
                        msg = result.get("msg").getAsString();
                        if (BaseFragment.this.isLogin()) {
                            showToast(msg);
                        }
                    } else {
                        showToast("您的账号已在其他设备登录，请重新登录");
                    }
                    // The caches and the stored user are cleared and saved before
                    // LoginHomeActivity opens, so the login screen starts with no saved session;
                    // its result returns with request code 100.
                    CleanUtils.cleanInternalCache();
                    AgentWebConfig.clearDiskCache(BaseFragment.this.getActivity());
                    UserBean.getInstance().clear();
                    UserBean.getInstance().saveToLocal(getActivity());
                    startActivityForResult(new Intent(getActivity(), LoginHomeActivity.class), 100);
                } else {
                    // Any other res, for example 2: with isSolveFail false the caller gets the
                    // parsed object, msg included; with true only a toast appears, with msg while
                    // logged in or a generic error text, and the listener hears nothing.
                    if (!isSolveFail) {
                        listener.onFailed(result);
                    } else {
                        String message;
                        if (result.get("msg") != null) {
                            message = result.get("msg").getAsString();
                            if (BaseFragment.this.isLogin()) {
                                showToast(message);
                            }
                        } else {
                            showToast("错误");
                        }
                    }
                }
            }

            /**
             * 请求失败
             * @param what 用来标志请求
             * @param response
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport failure reaches the listener, as an empty object, only when the caller
                // handles failures (isSolveFail false). The toast text depends on whether the top
                // activity sees an active network.
                if (isNetworkConnected(ActivityUtils.getTopActivity())) {
                    showToast("服务器维护中，请稍后重试");
                } else {
                    showToast("网络异常，请检查网络");
                }
                if (!isSolveFail) {
                    listener.onFailed(new JsonObject());
                }
            }

            /**
             * 请求结束，停止下拉刷新
             * @param what
             */
            @Override
            public void onFinish(int what) {
                // Runs after both success and failure, so a pull-to-refresh started by
                // setSwipeRefresh stops spinning when its request ends.
                setSwipeRefreshFalse();
            }
        });
        return request;
    }

    /**
     * 请求网络
     */
    public Request<String> requestGet(String url, Map<String, Object> params, OnDZHttpListener listener) {
        return requestGet(url, params, listener, true);
    }

    /**
     * As request(url, params, listener, isSolveFail): with isSolveFail false a server failure (res
     * not 0, 100 or 101) reaches onFailed without a toast, and a transport failure reaches it as an
     * empty object after the network toast.
     */
    public Request<String> requestGet(String url, Map<String, Object> params, OnDZHttpListener listener, boolean isSolveFail) {
        //实例化请求类
        Request<String> request = NoHttp.createStringRequest(BASE_URL + url, RequestMethod.GET);
        //添加请求参数
        if (params != null) {
            request.add(params);
        }

        request(1, request, new OnResponseListener<String>() {
            /**
             * 请求开始
             * @param what
             */
            @Override
            public void onStart(int what) {
            }

            /**
             * 请求成功
             * @param what 用来标志请求
             * @param response
             */
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Status check, parsing and res routing follow the POST variant above.
                int responseCode = response.getHeaders().getResponseCode();//服务器响应码
                if (responseCode >= 400) {
                    LogI("tag", "返回格式错误，错误代码：" + responseCode);
                    return;
                }
                JsonObject result = new JsonObject();
                try {
                    result = new JsonParser().parse(response.get()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    LogE("tag", "JsonSyntaxException: " + e);
                    LogI("服务器返回数据错误" + response);
                } catch (IllegalStateException e) {
                    LogE("tag", "IllegalStateException: " + e);
                }
                int res = 1001;
                if (result != null) {
                    if (result.get("res") == null) {
                        res = 1001;
                    } else {
                        res = result.get("res").getAsInt();
                    }
                }
                if (res == 0) {
                    listener.onSucceed(result);
                } else if (res == 1001) {
                    if (result.size() > 0) {
                        listener.onSucceed(result);
                    } else {
                        showToast("服务器出错，请稍后重试");
                    }
                } else if (res == 101 || res == 100) {
                    // Unlike the POST variant, the msg toasts here for res 100 or 101 and for
                    // other failures are shown whether or not the user is logged in.
                    String message;
                    if (result.get("msg") != null) {
                        message = result.get("msg").getAsString();
                        showToast(message);
                    } else {
                        showToast("您的账号已在其他设备登录，请重新登录");
                    }
                    CleanUtils.cleanInternalCache();
                    AgentWebConfig.clearDiskCache(BaseFragment.this.getActivity());
                    UserBean.getInstance().clear();
                    UserBean.getInstance().saveToLocal(getActivity());
                    startActivityForResult(new Intent(getActivity(), LoginHomeActivity.class), 100);
                } else if (!isSolveFail) {
                    listener.onFailed(result);
                } else {
                    String message;
                    if (result.get("msg") != null) {
                        message = result.get("msg").getAsString();
                        showToast(message);
                    } else {
                        showToast("错误");
                    }
                }
            }

            /**
             * 请求失败
             * @param what 用来标志请求
             * @param response
             */
            @Override
            public void onFailed(int what, Response<String> response) {
                if (isNetworkConnected(ActivityUtils.getTopActivity())) {
                    showToast("服务器维护中，请稍后重试");
                } else {
                    showToast("网络异常，请检查网络");
                }
                if (!isSolveFail) {
                    listener.onFailed(new JsonObject());
                }
            }

            /**
             * 请求结束，停止下拉刷新
             * @param what
             */
            @Override
            public void onFinish(int what) {
                setSwipeRefreshFalse();
            }
        });
        return request;
    }

    /**
     * 网络请求和网络下载必用
     *
     * @param <T> 泛型
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        // Every request sent through here carries cancelObject, which is what lets onDestroyView
        // cancel them together; what is passed on to the listener so callers can tell requests
        // apart.
        request.setCancelSign(cancelObject);
        CallServer.getInstance().add(what, request, listener);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showLoading() {
        showLoading("正在加载...");
    }

    /**
     * Empty by default; showLoading() forwards its default text here, so a subclass that overrides
     * this one method covers both.
     */
    public void showLoading(String msg) {
    }

    public boolean isLogin() {
        return UserBean.getInstance().loginOk;
    }

    public String getToken() {
        return UserBean.getInstance().token;
    }

    public void imageLoadUrl(ImageView imageView, String url) {
        // Any url that does not start with "https" is taken as relative: "img/a.png" becomes
        // BASE_URL + "img/a.png", while an https url is loaded as given.
        if (!url.startsWith("https")) {
            url = BASE_URL + url;
        }
        Glide.with(getContext())
                .load(url)
                .into(imageView);
    }

    public void imageCircularLoadUrl(ImageView imageView, String url) {
        if (!url.startsWith("https")) {
            url = BASE_URL + url;
        }
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().circleCrop())
                .into(imageView);
    }

    /**
     * radius is in dp and converted to pixels for the current screen before Glide rounds the
     * corners.
     */
    public void imageFilletLoadUrl(ImageView imageView, String url, int radius) {
        if (!url.startsWith("https")) {
            url = BASE_URL + url;
        }
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().transform(new RoundedCorners(DisplayUtils.dp2px(getActivity(), radius))))
                .into(imageView);
    }

    public void setTitle(String title) {
        // Searches mContentView, so only a title bar inside this fragment's own layout changes;
        // the back handler is installed on each call, so titles that mWebChromeClient sets from
        // web pages install it too.
        TextView textView = mContentView.findViewById(R.id.action_bar_title);
        if (textView != null) {
            textView.setText(title);
        }
        setBackLister();
    }

    public void setBackground(int color) {
        RelativeLayout relativeLayout = mContentView.findViewById(R.id.include_title_two_right_image_ll);
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(color);
        }
    }

    public void setBackgroundAlpha(int alpha) {
        RelativeLayout relativeLayout = mContentView.findViewById(R.id.include_title_two_right_image_ll);
        if (relativeLayout != null) {
            // alpha runs from 0 to 255; mutate() gives this view its own drawable, so other views
            // that share the same background keep their alpha.
            relativeLayout.getBackground().mutate().setAlpha(alpha);
        }
    }

    public void setTextColor(int color) {
        TextView textView = mContentView.findViewById(R.id.action_bar_title);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setBackVisibility(boolean visibility) {
        ImageView imageView = mContentView.findViewById(R.id.bar_back);
        if (imageView != null) {
            imageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clicking the back image finishes the whole host activity, not just this fragment.
     */
    public void setBackLister() {
        ImageView imageView = mContentView.findViewById(R.id.bar_back);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Pull-to-refresh reruns initData; the spinner is stopped by setSwipeRefreshFalse from each
     * request's onFinish, so initData needs to issue its calls through request or requestGet for
     * the spinner to end.
     */
    protected void setSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = mContentView.findViewById(R.id.base_swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::initData);
        }
    }

    /**
     * Changes nothing when the layout has no refresh view or it is not refreshing.
     */
    protected void setSwipeRefreshFalse() {
        SwipeRefreshLayout swipeRefreshLayout = mContentView.findViewById(R.id.base_swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void setFitSystemWindow() {
        getActivity().getWindow().getDecorView().setFitsSystemWindows(true);
    }

    public void initAdapter(BaseQuickAdapter adapter) {
        initAdapter(new LinearLayoutManager(getActivity()), adapter);
    }

    public void initAdapter(RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter) {
        // Needs a RecyclerView with id base_recycler_view in mContentView, or nothing is set; the
        // empty view is inflated against the RecyclerView for layout params but not attached,
        // since the adapter shows it when the list is empty.
        View view = mContentView.findViewById(R.id.base_recycler_view);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(getEmptyView(recyclerView));
        }
    }

    public View getEmptyView(ViewGroup recyclerView) {
        return getLayoutInflater().inflate(R.layout.item_empty_view, recyclerView, false);
    }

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

    protected abstract void initView(View view);

    protected abstract void initData();

    public void chooseImg() {
        // Opens the gallery with a camera entry for exactly one image, compressed; it is started
        // from the host activity, so the result with PictureConfig.CHOOSE_REQUEST arrives in that
        // activity's onActivityResult.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Shared by both initAgentWeb overloads.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // A certificate error cancels the load instead of proceeding, so the page content is
            // not shown.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };
    /**
     * Page titles from the web view are copied into this fragment's title bar through setTitle.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
    };

    /**
     * 检测网络是否连接
     *
     * @param context 上下文
     * @return 是否有网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false when the service or an active network is missing, otherwise the active
        // network's isAvailable; the request failure handlers use it to choose which toast to
        // show.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = null;
        if (mConnectivityManager != null) {
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        }
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Builds a JsonObject from params recursively: null values become "", Maps and Lists are
     * nested, and values of other types such as Boolean are left out. Example:
     * {"id":3,"tag":null,"ids":[1,2]} gives {"id":3,"tag":"","ids":[1,2]}, in the map's iteration
     * order.
     */
    public JsonObject getJson(Map<String, Object> params){
        JsonObject jsonObj = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (value instanceof String) {
                jsonObj.addProperty(key, (String) value);
            } else if (value instanceof Number) {
                jsonObj.addProperty(key, (Number) value);
            } else if (value instanceof Map) {
                jsonObj.add(key, getJson((Map<String, Object>) value));
            } else if (value instanceof List) {
                jsonObj.add(key, getJson((List) value));
            }
        }
        return jsonObj;
    }

    /**
     * Same conversion for lists, except that null elements are not turned into "" and are left out
     * along with other unsupported types.
     */
    public JsonArray getJson(List list){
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
     * Index -1 appends the web view to addView, filling it. Page cache is turned off in toSetting,
     * but setAgentWebData switches it to LOAD_CACHE_ELSE_NETWORK if called afterwards.
     */
    protected AgentWeb initAgentWeb(Fragment fragment, ViewGroup addView, String webUrl) {
        // Links that would open other apps are refused and unknown URL schemes are intercepted;
        // the shared mWebViewClient and mWebChromeClient handle SSL errors and titles.
        AgentWeb mAgentWeb = AgentWeb.with(fragment)//传入Activity or Fragment
                .setAgentWebParent(addView, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(ColorUtils.getColor(R.color.color_00), 0)// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)// 不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {
                    }
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        // toSetting runs while AgentWeb builds the web view, so no-cache is
                        // already in place for the first load started by go(webUrl).
                        iAgentWebSettings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用网页缓存
                        return iAgentWebSettings;
                    }
                })
                .createAgentWeb()
                .ready()
                .go(webUrl);
        return mAgentWeb;
    }

    /**
     * Builds the same AgentWeb as the three-argument overload, with the same no-cache setting.
     */
    protected AgentWeb initAgentWeb(Fragment fragment, ViewGroup addView, String webUrl, boolean isCache) {
        AgentWeb mAgentWeb = AgentWeb.with(fragment)//传入Activity or Fragment
                .setAgentWebParent(addView, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(ColorUtils.getColor(R.color.color_00), 0)// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)// 不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {
                    }
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        iAgentWebSettings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用网页缓存
                        return iAgentWebSettings;
                    }
                })
                .createAgentWeb()
                .ready()
                .go(webUrl);
        return mAgentWeb;
    }

    /**
     * Call after initAgentWeb, since it changes the web view that already exists. It switches the
     * cache to cache-first and enables JavaScript, DOM storage, zoom and file access. It then
     * installs back-key handling and the "android" JavaScript object.
     */
    protected void setAgentWebData(AgentWeb mAgentWeb) {
        AgentWebConfig.debug();
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mAgentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        mAgentWeb.getWebCreator().getWebView().getSettings().setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mAgentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true); //启用DOM存储
        mAgentWeb.getWebCreator().getWebView().getSettings().setBuiltInZoomControls(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportZoom(true);      //支持缩放
        mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccess(true); //设置可以访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two setters exist only from API 16, so file URLs are blocked from reading
            // other files or origins only on those versions.
            mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccessFromFileURLs(false);
            mAgentWeb.getWebCreator().getWebView().getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mAgentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // On the main screen back must be pressed twice within 2500 ms: a press at
                        // 10000 shows the toast and stores 10000, and a press at 11000 differs by
                        // 1000, so every activity is finished.
                        if (ActivityUtils.getTopActivity().getClass() == MainActivity.class) {
                            long mNowTime = System.currentTimeMillis();
                            if ((mNowTime - mPressedTime) > 2500) {
                                showToast(getString(R.string.press_again_end_program_tip));
                                mPressedTime = mNowTime;
                            } else {
                                ActivityUtils.finishAllActivities();
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        // Consuming the key down stops the WebView from handling back itself;
                        // other keys and key-up events return false and pass through.
                        return true;
                    }
                }
                return false;
            }
        });
        // Page scripts reach MJavascriptInterface under the name "android", which only works
        // because JavaScript was enabled above.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new MJavascriptInterface(mAgentWeb, getActivity()));
    }
}
