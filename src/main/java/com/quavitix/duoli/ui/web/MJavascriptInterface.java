/*
 * Bridges a web page in an AgentWeb view to native features through one JavaScript entry point.
 * The page passes a JSON string to jbj, which parses it into a JavaScriptInteractionBean and
 * dispatches on its action. Actions can open screens, share to WeChat, pay, join IM chats, read or
 * request location, launch map navigation, pick images or dial a number. Results go back to the
 * page by calling JavaScript functions such as pay_status, locresponse and isopenlocation. Any
 * exception raised while an action runs is caught and logged by jbj, so throwing ends an action
 * early without the page seeing a failure. Payment results come back by two paths: the Alipay
 * result passes through mHandler, and the WeChat result arrives as an EventBus event.
 */
package com.quavitix.duoli.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.JavaScriptInteractionBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.chat.ChatMainActivity;
import com.quavitix.duoli.ui.chat.FillCertificationInformationActivity;
import com.quavitix.duoli.ui.chat.UnderReviewActivity;
import com.quavitix.duoli.ui.hiring.HiringDetailsActivity;
import com.quavitix.duoli.ui.hiring.HiringReleaseActivity;
import com.quavitix.duoli.ui.hiring.HomeHiringCateActivity;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.quavitix.duoli.ui.mine.MineFragment;
import com.quavitix.duoli.utils.AlbumPopupWindow;
import com.quavitix.duoli.utils.ChoosePopWindowHelper;
import com.quavitix.duoli.utils.OnProductPopLinster;
import com.quavitix.duoli.utils.PayResult;
import com.quavitix.duoli.utils.WeiXin;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the web view wrapper and its host activity, and is called from JavaScript through jbj,
 * which runs on a WebView bridge thread rather than the UI thread. That is why the view and popup
 * work below is wrapped in runOnUiThread.
 */
public class MJavascriptInterface {
    /**
     * Used both to call back into the page's JavaScript and to reach the underlying WebView for
     * history operations.
     */
    private AgentWeb mAgentWeb;
    /**
     * The host activity; several actions cast it to BaseActivity or FragmentActivity, and a host
     * of another type makes those casts throw, which jbj then swallows.
     */
    Activity context;

    private MineFragment mineFragment;

    private Gson mGson = new Gson();
    /**
     * Option labels for the bottom popup, shared by the share and image-picker actions;
     * switchAction clears it on every call, so it only holds the current action's options.
     */
    private List<String> chooseList = new ArrayList<>();

    private String isShow;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * Alipay result is shown there. It treats every message as a pay result map and does not check
     * msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the Map returned by PayTask.payV2; anything else fails the cast.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success the page is told to reload its data first and then gets
                // pay_status(1); on any other status it gets only pay_status(0), with the SDK memo
                // in the toast.
                showToast(StringUtils.getString(R.string.payment_successful));
                mAgentWeb.getJsAccessEntrace().quickCallJs("refresh_data()");
                mAgentWeb.getJsAccessEntrace().quickCallJs("pay_status(1)");
            } else {
                showToast(StringUtils.getString(R.string.payment_falied_tip, payResult.getMemo()));
                mAgentWeb.getJsAccessEntrace().quickCallJs("pay_status(0)");
            }
        }
    };

    /**
     * Both arguments are kept for the object's lifetime; the activity serves as the launch context
     * for every Intent and dialog.
     */
    public MJavascriptInterface(AgentWeb agentWeb, Activity context) {
        mAgentWeb = agentWeb;
        this.context = context;
    }

    /**
     * The single method exposed to JavaScript. It always returns the same string resource, whether
     * the action succeeds, fails or is unknown, so the return value tells the page nothing about
     * the result.
     */
    @JavascriptInterface
    public String jbj(String text) {
        try {
            // A payload that is not a JSON object (an array, a bare string or malformed text)
            // throws here and ends up in the catch below.
            JsonObject param = JsonParser.parseString(text).getAsJsonObject();
            switchAction(mGson.fromJson(param, JavaScriptInteractionBean.class));
            // Logged only after switchAction returns normally, so a message under tag suffix 1
            // marks a completed dispatch and suffix 4 marks a failure.
            Log.i("=-=---=" + "1", "jbj: " + text);
        } catch (Exception e) {
            Log.i("=-=---=" + "4", "jbj: " + StringUtils.getString(R.string.error) + e.getMessage());
        }
        return StringUtils.getString(R.string.android);
    }

    /**
     * Dispatches on bean.getAction(). A null action makes the string switch throw a
     * NullPointerException, and unknown actions fall through to default and do nothing. The
     * explicit throws below stop an action and are caught in jbj.
     */
    private void switchAction(JavaScriptInteractionBean bean) {
        if (bean == null) {
            throw new NullPointerException("null bean");
        }
        // Cleared before every dispatch so options from an earlier popup never carry into the next
        // one.
        chooseList.clear();
        switch (bean.getAction()) {
            // Opens a new WebViewActivity. Type "3" passes the URL unchanged; any other type
            // formats it into the h5_chat_url resource together with a portal base chosen by type
            // and a token parameter.
            case "next":
                if (bean.getUrl() == null) {
                    throw new NullPointerException("null url");
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                // Picks the token separator: a URL that already has a query string, such as
                // "a.html?id=5", gets "&token=", and "a.html" gets "?token=". A null type throws
                // on equals and aborts the action.
                if (bean.getUrl().contains("?")) {
                    if (bean.getType().equals("3")) {
                        intent.putExtra("url", bean.getUrl());
                    } else {
                        intent.putExtra("url", StringUtils.getString(R.string.h5_chat_url, "1".equals(bean.getType()) ? "https://www.app-host.example/portal/" : "https://www.app-host.example/portal_pl/", bean.getUrl(), "&token=" + UserBean.getInstance().token));
                    }
                } else {
                    if (bean.getType().equals("3")) {
                        intent.putExtra("url", bean.getUrl());
                    } else {
                        intent.putExtra("url", StringUtils.getString(R.string.h5_chat_url, "1".equals(bean.getType()) ? "https://www.app-host.example/portal/" : "https://www.app-host.example/portal_pl/", bean.getUrl(), "?token=" + UserBean.getInstance().token));
                    }
                }
                // Started directly on the host activity, so the new page stacks above the current
                // one.
                context.startActivity(intent);
                break;
            // With no URL, a MainActivity host stops here by throwing, while any other host
            // finishes itself; in either remaining case the WebView is then told to go back.
            case "back":
                //点击返回调此js方法
                if (bean.getUrl() == null) {
                    //手机的返回键
                    if (context.getClass() == MainActivity.class) {
                        throw new NullPointerException("null url");
                    } else {
                        this.context.finish();
                    }
                }
                //返回上一页
                this.context.runOnUiThread(() -> mAgentWeb.getWebCreator().getWebView().goBack());
                break;
            // Loads the root URL and then clears history, so the back action cannot return to
            // pages from before the reset.
            case "backtoroot":
                //回到主页面
                if (bean.getUrl() == null) {
                    throw new NullPointerException("null url");
                }
                mAgentWeb.getUrlLoader().loadUrl(bean.getUrl());
                //清除历史记录
                this.context.runOnUiThread(() -> mAgentWeb.getWebCreator().getWebView().clearHistory());
                break;
            // Asks the server for the user's companion-chat status and opens the matching screen;
            // it needs the host to be a BaseActivity.
            case "peiliao":
                //跳转到陪聊页面
                ((BaseActivity) context).request("chat_login/userlogin", null, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject object) {
                        // The response must carry an integer "data" field; a missing field throws
                        // inside the callback.
                        Log.i("tag", "onSuccess : " + object);
                        Intent intent = null;
                        //0 提交资料 申请陪聊  1审核中等待  2 进入陪聊 3 审核失败
                        switch (object.get("data").getAsInt()) {
                            case 0:
                                intent = new Intent(context, FillCertificationInformationActivity.class);
                                break;
                            case 1:
                                intent = new Intent(context, UnderReviewActivity.class);
                                break;
                            case 2:
                                intent = new Intent(context, ChatMainActivity.class);
                                break;
                            case 3:
                                showToast(StringUtils.getString(R.string.review_failed));
                                intent = new Intent(context, FillCertificationInformationActivity.class);
                                break;
                        }
                        // Statuses outside 0 to 3 leave intent null, so nothing opens. onFailed is
                        // empty, so a failed request is silent.
                        if (intent != null) {
                            ActivityUtils.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailed(JsonObject object) {
                    }
                });
                break;
            // Shows a two-item popup; position 0 shares to a WeChat friend and any other position
            // shares to Moments.
            case "sharegeneral":
                //分享到
                chooseList.add(StringUtils.getString(R.string.share_to_we_chat_frends));
                chooseList.add(StringUtils.getString(R.string.share_on_we_chat_circle_of_frends));
                // The popup must be created on the UI thread; chooseList already holds both labels
                // when the lambda runs.
                this.context.runOnUiThread(() -> {
                    ChoosePopWindowHelper.popWindow(context, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                        @Override
                        public void onSelect(String str, int position) {
                            // The WeChat API is registered lazily here; after regToWx, api is
                            // expected to be set before isWXAppInstalled is called.
                            if (BaseApplication.api == null) {
                                BaseApplication.getInstance().regToWx();
                            }
                            if (!BaseApplication.api.isWXAppInstalled()) {//判断是否安装微信
                                showToast(StringUtils.getString(R.string.we_chat_share_error));
                                return;
                            }
                            // Sharing stops with a toast when there is no share image, because the
                            // link card needs a bitmap thumbnail.
                            if (TextUtils.isEmpty(bean.getShareimg())) {
                                showToast("null url");
                                return;
                            }
                            // Memory and disk caching are both skipped, so the share image is
                            // downloaded again each time. The share itself runs only after the
                            // bitmap arrives in onResourceReady.
                            Glide.with(context).asBitmap()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(bean.getShareimg())
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            // 0 微信好友，1 朋友圈
                                            BaseApplication.getInstance().WXUrlShare(bean.getUrl(), bean.getTitle(), bean.getContent(), bitmap, position == 0 ? 0 : 1);
                                            Log.i("share1", "分享跳转成功 ");
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }

                        @Override
                        public void onDismiss() {
                            Log.i("share1", "分享跳转失败 ");
                        }
                    });
                });
                break;
            // Shares a single image. The image is fetched synchronously on the bridge thread,
            // which is why no UI-thread hop is used.
            case "share":
                //朋友截图分享
                if (BaseApplication.api == null) {
                    BaseApplication.getInstance().regToWx();
                }
                if (!BaseApplication.api.isWXAppInstalled()) {//判断是否安装微信
                    showToast(StringUtils.getString(R.string.we_chat_share_error));
                    return;
                }
                // Unlike sharegeneral, a missing image throws instead of showing a toast.
                if (TextUtils.isEmpty(bean.getShareimg())) {
                    throw new NullPointerException("null url");
                }
                Bitmap bitmap = null;
                try {
                    // submit(360, 480) asks for a bitmap sized to 360 by 480, and get() blocks
                    // until it loads or fails. A failure is only printed and leaves bitmap null.
                    FutureTarget<Bitmap> futureTarget =
                            Glide.with(context)
                                    .asBitmap()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(bean.getShareimg())
                                    .submit(360, 480);
                    bitmap = futureTarget.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type "wx_pyq" sends the image to Moments (1); every other type sends it to a
                // friend (0).
                if (bitmap == null) {
                    throw new NullPointerException("null image");
                }
                // 1 朋友圈，0 微信好友
                BaseApplication.getInstance().WXImageShare(bitmap, "wx_pyq".equals(bean.getType()) ? 1 : 0);
                Log.i("share2", "分享跳转成功 ");
                break;
            // Logs the user out: caches are cleared, the emptied user is saved so the cleared
            // state persists, and the IM connection is closed before the login screen opens.
            case "backlogin":
                //返回登录页面
                // 清空缓存
                CleanUtils.cleanInternalCache();
                //清空agentWeb缓存
                AgentWebConfig.clearDiskCache(context);
                //清空userBean
                UserBean.getInstance().clear();
                // Must follow clear(), otherwise the old token would stay in local storage.
                UserBean.getInstance().saveToLocal(context);
                //断开融云连接
                RongIM.getInstance().logout();
                //跳转到登录页面 并刷新home fragment
                context.startActivityForResult(new Intent(context, LoginHomeActivity.class), 100);
                // Switches MainActivity back to its home tab on the UI thread while the login
                // screen is in front.
                this.context.runOnUiThread(() -> {
                    MainActivity.switchHomeFragment();
                });
                break;
            // All five payment actions share one flow: type "1" pays through Alipay with
            // bean.getData() as the order string, type "2" pays through WeChat with
            // bean.getDatawx(), and any other type does nothing.
            case "orderpay":
            case "orderdetailpay":
            case "walletcz":
            case "yearcardbuy":
            case "jbjpay":
                //订单支付 订单详情支付 钱包充值 年卡购买 统一支付
                if ("1".equals(bean.getType())) {
                    //支付宝
                    PayTask alipay = new PayTask(context);
                    // payV2 blocks until the user finishes in the Alipay UI, which is acceptable
                    // only because this runs on the bridge thread rather than the UI thread.
                    Map<String, String> result = alipay.payV2(bean.getData(), true);
                    // The result is handed to mHandler so the toast and the JavaScript callbacks
                    // run on the handler's thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } else if (TextUtils.equals("2", bean.getType())) {
                    //微信支付
                    if (BaseApplication.api == null) {
                        BaseApplication.getInstance().regToWx();
                    }
                    if (!BaseApplication.api.isWXAppInstalled()) {//判断是否安装微信
                        showToast(StringUtils.getString(R.string.we_chat_share_error));
                        return;
                    }
                    // Registers for the WeChat pay result event. The isRegistered check is needed
                    // because EventBus throws when the same subscriber registers twice, and
                    // onEventMainThread unregisters after each event.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    // getDatawx() is turned into a string and parsed again into a JsonObject,
                    // whatever type the bean holds it as.
                    String wecat = bean.getDatawx().toString();
                    BaseApplication.getInstance().wecatPay(JsonParser.parseString(wecat).getAsJsonObject());
                }
                break;
            // Joins a chat room with the given ID, pulling 50 earlier messages, and opens the room
            // only after the join succeeds; errors are just logged.
            case "groupchat":
                //加入群聊
                if (TextUtils.isEmpty(bean.getID()) || TextUtils.isEmpty(bean.getName())) {
                    throw new NullPointerException("请求异常或群聊未创建");
                }
                // Both the ID and the name must be non-empty, since the name becomes the
                // conversation title.
                RongIM.getInstance().joinChatRoom(bean.getID(), 50, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("tag", "onSuccess");
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.CHATROOM, bean.getID(), bean.getName());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.i("tag", "onError" + errorCode);
                    }
                });
                break;
            // Reports whether a location fix exists as isopenlocation(1) or isopenlocation(0),
            // then sends coordinates only when it does, for example
            // locresponse({"longitude":116.4,"latitude":39.9}).
            case "isopenlocation":
                //确认是否打开定位
                mAgentWeb.getJsAccessEntrace().quickCallJs("isopenlocation(" + (BaseApplication.isGetLocationSuccess() ? 1 : 0) + ")");
                // Relies on getsBDLocation() returning a non-null location whenever
                // isGetLocationSuccess() is true.
                if (BaseApplication.isGetLocationSuccess()) {
                    BDLocation location = BaseApplication.getsBDLocation();
                    JsonObject obj = new JsonObject();
                    obj.addProperty("longitude", location.getLongitude());
                    obj.addProperty("latitude", location.getLatitude());
                    mAgentWeb.getJsAccessEntrace().quickCallJs("locresponse(" + mGson.toJson(obj) + ")");
                }
                break;
            // Requests the fine location permission and, when it is granted, restarts the location
            // client and reports the result. The host must be a FragmentActivity for
            // RxPermissions.
            case "openlocation":
                // 动态请求定位权限
                RxPermissions permission = new RxPermissions((FragmentActivity) context);
                // The permission request is started on the UI thread, so the grant callback and
                // the Handler created inside it also run there.
                this.context.runOnUiThread(() -> {
                    permission.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(grant -> {
                                // On denial only a toast is shown, and the page receives no
                                // locresponse.
                                if (grant) {
                                    // 开启定位
                                    if (BaseApplication.mLocationClient != null) {
                                        // restart is skipped when no location client exists; the
                                        // read one second later then returns whatever location was
                                        // cached before.
                                        BaseApplication.mLocationClient.restart();
                                    }
                                    // 延迟1秒后读取定位结果
                                    new Handler().postDelayed(() -> {
                                        // Province, city and district are added here, which the
                                        // isopenlocation reply does not include. No callback is
                                        // sent when no location is cached.
                                        BDLocation location = BaseApplication.getsBDLocation();
                                        if (location == null) {
                                            return;
                                        }
                                        JsonObject obj = new JsonObject();
                                        obj.addProperty("longitude", location.getLongitude());
                                        obj.addProperty("latitude", location.getLatitude());
                                        obj.addProperty("province", location.getProvince());
                                        obj.addProperty("city", location.getCity());
                                        obj.addProperty("district", location.getDistrict());
                                        mAgentWeb.getJsAccessEntrace().quickCallJs("locresponse(" + mGson.toJson(obj) + ")");
                                    }, 1000L);
                                } else {
                                    // 未获取定位权限
                                    showToast(StringUtils.getString(R.string.db_positioning_failure_8));
                                }
                            });
                });
                break;
            case "shoplocation":
                GeoPoint location = getGeoPointBystr(bean.getAddress());
                location.getLatitudeE6();
                location.getLongitudeE6();
                break;
            // Starts a one-to-one chat with the given user, after making sure the ID and name are
            // non-empty.
            case "singlechat":
                //发起单聊
                if (TextUtils.isEmpty(bean.getID()) || TextUtils.isEmpty(bean.getName())) {
                    throw new NullPointerException("id is null or name is null");
                }
                Log.i("=-=---=", "id: " + bean.getID() + " Name: " + bean.getName());
                // Puts the name into the IM user-info cache with no avatar, so the chat screen can
                // show it before any server lookup.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(bean.getID(), bean.getName(), null));
                RongIM.getInstance().startPrivateChat(context, bean.getID(), bean.getName());
                break;
            // Chooses the first map app installed: the autonavi package is checked first, then the
            // BaiduMap package; otherwise a toast asks the user to install one.
            case "navigation":
                //优先高德地图导航，其次百度地图
                if (isInstallApk(context, "com.autonavi.minimap")) {
                    // Latitude and longitude are inserted as they come, with no check; the route
                    // starts from the current position.
                    Uri mUri = Uri.parse("amapuri://route/plan/?dlat=" + bean.getLat() + "&dlon=" + bean.getLng() + "&dev=0&t=0");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, mUri));
                } else if (isInstallApk(context, "com.baidu.BaiduMap")) {
                    // The destination is marked as bd09ll coordinates, so the page must send
                    // Baidu-datum latitude and longitude.
                    Uri mUri = Uri.parse("baidumap://map/direction?destination=latlng:" + bean.getLat() + "," + bean.getLng() + "&coord_type=bd09ll&mode=driving");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, mUri));
                } else {
                    //未安装地图提示
                    showToast(StringUtils.getString(R.string.map_un_install_tip));
                }
                break;
            // Plays the video URL in WebVideoActivity, reusing the intent variable declared in the
            // next case.
            case "previewvideo":
                //预览视频
                if (bean.getUrl() == null) {
                    throw new NullPointerException("null url");
                }
                intent = new Intent(context, WebVideoActivity.class);
                intent.putExtra("url", bean.getUrl());
                ActivityUtils.startActivity(intent);
                break;
            // Shows the photo list in a popup, starting at bean.getCurrentpage(); a null or empty
            // list aborts the action.
            case "previewphoto":
                //预览图片 PopWindow 逻辑
                if (bean.getPhotoarray() == null || bean.getPhotoarray().size() == 0) {
                    throw new NullPointerException("null photoarray");
                }
                // The popup object is built on the bridge thread, but it is shown only on the UI
                // thread.
                AlbumPopupWindow mAlbumPopupWindow = new AlbumPopupWindow();
                this.context.runOnUiThread(() -> {
                    mAlbumPopupWindow.showPopupWindow(context, bean.getPhotoarray(), bean.getCurrentpage());
                });
                break;
            // Opens the shop detail screen with the shop ID, which is passed even when null.
            case "goshopdetail":
                // 进入商家详情
                intent = new Intent(context, BusinessMainActivity.class);
                intent.putExtra("shopId", bean.getShopid());
                ActivityUtils.startActivity(intent);
                break;
            // Shows a camera or album choice with the page's limit on how many images can be
            // picked. A limit of 0 or below shows a toast with the number 4 and stops.
            case "chooseimage":
                //拍照 相册 PopWindow 弹窗
                if (bean.getMaxselectnum() <= 0) {
                    showToast(StringUtils.getString(R.string.max_upload_image_number, 4));
                    return;
                }
                // Order matters: the camera label must sit at position 0, since onSelect maps
                // position 0 to the camera and any other position to the album.
                chooseList.add(StringUtils.getString(R.string.camera));
                chooseList.add(StringUtils.getString(R.string.album));
                this.context.runOnUiThread(() -> {
                    ChoosePopWindowHelper.popWindow(context, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                        @Override
                        public void onSelect(String str, int position) {
                            if (position == 0) {
                                chooseCameraImg(context, bean.getMaxselectnum());
                            } else {
                                chooseAlbumImg(context, bean.getMaxselectnum());
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                });
                break;
            // The three hiring actions use startActivityForResult with request code 100, so their
            // results return to the host activity.
            case "go_recruit":
                //去招聘
                intent = new Intent(context, HomeHiringCateActivity.class);
                context.startActivityForResult(intent, 100);
                break;
            case "edit_hiring":
                //编辑招聘
                intent = new Intent(context, HiringReleaseActivity.class);
                intent.putExtra("hiringId", bean.getId());
                // The type must be an integer string; "2" gives editType 2, while a null or
                // non-numeric type throws and aborts the action.
                intent.putExtra("editType", Integer.valueOf(bean.getType()).intValue());
                context.startActivityForResult(intent, 100);
                break;
            case "go_hiring_detail":
                //去招聘详情
                intent = new Intent(context, HiringDetailsActivity.class);
                intent.putExtra("hiringId", bean.getId());
                context.startActivityForResult(intent, 100);
                break;
            // Opens the dialer with the page's phone number filled in; ACTION_DIAL does not place
            // the call itself.
            case "contact_customer_phone":
                //联系客服
                call(Intent.ACTION_DIAL, bean.getPhone());
                break;
            // Unknown actions are ignored silently, and jbj still returns its usual string.
            default:
                break;
        }
    }

    /**
     * The value used for msg.what on Alipay result messages; mHandler does not read it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Handles only WeChat events of type 3 as pay results, with error code 0 meaning success. It
     * unregisters after any event, even one of another type, so each WeChat payment has to
     * register again.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        if (weiXin.getType() == 3) {
            if (weiXin.getErrCode() == 0) {
                //支付成功
                showToast(StringUtils.getString(R.string.payment_successful));
                mAgentWeb.getJsAccessEntrace().quickCallJs("refresh_data()");
                mAgentWeb.getJsAccessEntrace().quickCallJs("pay_status(1)");
            } else {
                //取消了就支付失败
                showToast(StringUtils.getString(R.string.payment_falied_tip, weiXin.getCode()));
                mAgentWeb.getJsAccessEntrace().quickCallJs("pay_status(0)");
            }
        }
        // Runs for every event received, so no second payment result is delivered until orderpay
        // registers again.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 将地址 转换为对应的经纬度
     */
    public GeoPoint getGeoPointBystr(String str) {
        // Returns null for a null address, when no match is found, or when the geocoder throws an
        // IOException.
        GeoPoint point = null;
        if (str != null) {
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);
            //返回地址周围的地址 我们只取第一个
            List<Address> addressList = null;
            try {
                // Asks the geocoder for at most one match; the query runs with a China locale.
                addressList = geocoder.getFromLocationName(str, 1);
                // An empty list means the address could not be resolved, and point stays null.
                if (!addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    // Converts degrees to micro-degrees for GeoPoint; for example, latitude
                    // 39.908823 becomes 39908823.0, and the int cast below truncates any fraction.
                    double lat = address.getLatitude() * 1000000;
                    double lng = address.getLongitude() * 1000000;
                    System.out.println("经度:" + lat);
                    System.out.println("纬度:" + lng);
                    point = new GeoPoint((int) lat, (int) lng);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return point;
    }


    /**
     * 判断apk是否安装
     */
    private static boolean isInstallApk(Context context, String packageName) {
        // Reports whether a package with exactly this name is installed, by scanning the full list
        // of installed packages.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * Shows a short toast using the host activity.
     */
    final void showToast(String str) {
        showToast(context, str);
    }

    /**
     * 吐司
     */
    private void showToast(Context mContext, String content) {
        // A null context means no toast is shown and nothing fails.
        if (mContext != null) Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照
     */
    public void chooseCameraImg(Activity activity, int maxNum) {
        // Opens the camera for a photo. Compression applies to images above 100, and the result is
        // delivered to the activity's onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 相册
     *
     * @param activity 上下文
     */
    public void chooseAlbumImg(Activity activity, int maxNum) {
        // Opens the image gallery without its in-gallery camera button. It allows from 1 up to
        // maxNum images and returns them under the same request code as the camera path.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拨打电话
     */
    private void call(String action, final String phone) {
        // The number is trimmed before use, so "  10086 " dials "10086"; a null or blank number
        // shows a toast instead.
        if (phone != null && phone.trim().length() > 0)
            ActivityUtils.startActivity(new Intent(action, Uri.parse("tel:" + phone.trim())));
        else showToast("电话号码不能为空");
    }

}
