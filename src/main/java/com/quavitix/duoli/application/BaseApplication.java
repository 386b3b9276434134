/*
 * Sets up the app process: restores the saved login, initialises networking, maps, location,
 * one-key login, WeChat, RongIM chat with push and the ad SDK, then connects to chat when a user
 * is logged in. Static fields share state with the rest of the app: the single instance, the last
 * Baidu location fix and its success flag, the WeChat api handle and the list of pending history
 * clears. That list is saved in SPUtils under "clearHistory" and worked off by
 * clearHistoryRunnable on a main-thread Handler, which re-posts itself every 5 s until the list is
 * empty. Instance helpers send WeChat share and payment requests, look up package info and build a
 * lazily created video cache proxy.
 */
package com.quavitix.duoli.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.ClearHistoryBean;
import com.quavitix.duoli.bean.Const;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.ui.news.NewsActivity;
import com.quavitix.duoli.ui.video.MyFileNameGenerator;
import com.quavitix.duoli.utils.BitmapUtils;
import com.quavitix.duoli.utils.RongCloudEvent;
import com.quavitix.duoli.utils.SampleExtensionModule;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * Android creates one instance per process and runs onCreate in each process, so every static
 * field here is per process.
 */
public class BaseApplication extends Application {

    /**
     * Set in the constructor, so getInstance returns it as soon as the framework has built the
     * application, even before onCreate.
     */
    private static BaseApplication mApplicationContext;//全局Context
    private static Gson mGson = new Gson();
    /**
     * True after a GPS or network fix or a network-type diagnostic, false after any other result;
     * read through isGetLocationSuccess.
     */
    private static boolean getLocationSuccess;
    public static LocationClient mLocationClient;
    public static List<ClearHistoryBean> sClearHistoryBeanList;
    public static IWXAPI api;
    /**
     * Created lazily by getProxy on first use and reused afterwards.
     */
    private HttpProxyCacheServer proxy;
    private static BDLocation sBDLocation;
    /**
     * Built when the class is first loaded, which happens on the main thread as the application is
     * constructed, so runnables posted to it run on the main looper.
     */
    private static Handler mHandler = new Handler();
    //运营端类型
    private static int rongType = 1;

    @Override
    public void onCreate() {
        // The saved login is read first because connect further down depends on the loginOk flag
        // and ry_token that readLocal loads.
        super.onCreate();
        //读取本地登录信息
        UserBean.getInstance().readLocal(this);
        ZXingLibrary.initDisplayOpinion(this);
        //初始化百度地图
        SDKInitializer.initialize(this);
        //设置使用的坐标类型为国测局坐标（GCJ02）
        SDKInitializer.setCoordType(CoordType.GCJ02);
        //网络库初始化
        NoHttp.initialize(InitializationConfig.newBuilder(this)
                // 设置全局连接超时时间，单位毫秒
                .connectionTimeout(5 * 60 * 1000)
                // 设置全局服务器响应超时时间，单位毫秒
                .readTimeout(5 * 60 * 1000)
                // 配置网络层，使用OkHttp实现
                .networkExecutor(new OkHttpNetworkExecutor())
                .build());
        // Both NoHttp timeouts above work out to 5 * 60 * 1000 = 300,000 ms, i.e. five minutes.
        Logger.setDebug(true); // 开启NoHttp的调试模式, 配置后可看到请求过程、日志和错误信息。
        Logger.setTag("NoHttpSample"); // 设置NoHttp打印Log的TAG。
        //获取本地清除历史时间
        if (SPUtils.getInstance().contains("clearHistory")) {
            // Gson needs the TypeToken to rebuild a List<ClearHistoryBean> rather than a list of
            // maps; the runnable is posted at once so clears that fell due while the app was
            // closed run at startup.
            sClearHistoryBeanList = mGson.fromJson(SPUtils.getInstance().getString("clearHistory"), new TypeToken<List<ClearHistoryBean>>() {
            }.getType());
            mHandler.post(clearHistoryRunnable);
        } else {
            // Nothing saved: start with an empty list and schedule no clear pass.
            sClearHistoryBeanList = new ArrayList<>();
        }
        //初始化 预取号与授权页
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", (code, result) -> Log.e("duoli", "初始化： code==" + code + "   result==" + result));
        //app适配
        initAutoSize();
        //第三方登陆注册
        regToWx();
        //百度定位
        BDLocation();
        RongPushClient.setPushConfig(
                new PushConfig.Builder()
                        //设置小米推送 appId appKey
                        .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                        //设置华为推送
                        .enableHWPush(true)
                        .build());
        // Initialises the chat SDK; connect, the message listener and the unread-icon settings
        // below all call RongIM after this point.
        RongIM.init(this);
        RongCloudEvent.init(BaseApplication.this);
        //启动融云
        if (UserBean.getInstance().loginOk) {
            // Connects only for a logged-in user, with the token restored by readLocal; connect
            // itself also skips processes other than the main one.
            connect(UserBean.getInstance().ry_token);
        }
        //消息监听
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
        // 穿山甲广告 初始化
        TTAdManagerHolder.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files are
        // loadable by the SDK setup that follows.
        MultiDex.install(this);
    }

    /**
     * 会员清除历史消息时间
     *
     * @return
     */
    public static List<ClearHistoryBean> getClearHistoryBeanList() {
        // A null list is replaced lazily so callers never receive null and can add entries
        // directly.
        if (sClearHistoryBeanList == null) {
            sClearHistoryBeanList = new ArrayList<>();
        }
        return sClearHistoryBeanList;
    }

    public static void setClearHistoryBeanList(List<ClearHistoryBean> clearHistoryBeanList) {
        // Replaces the shared list as given without writing it to SPUtils; a non-empty list starts
        // a clear pass, while an empty or null one starts nothing and a running cycle stops itself
        // at its next pass.
        sClearHistoryBeanList = clearHistoryBeanList;
        if (sClearHistoryBeanList != null && sClearHistoryBeanList.size() != 0) {
            mHandler.post(clearHistoryRunnable);
        }
    }

    //到期后清除会话历史消息并移除会话，未处理完时每5秒重新检查
    static final Runnable clearHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            if (sClearHistoryBeanList != null && sClearHistoryBeanList.size() != 0) {
                try {
                    // Each entry carries a due time in milliseconds; entries due at or before now
                    // are cleared in this pass, later ones wait. E.g. an entry due 1,000 ms ago is
                    // processed now, one due 1,000 ms from now is skipped.
                    long currentTimeMillis = System.currentTimeMillis();
                    // size is fixed before the loop; whether an entry is the last index decides
                    // which branch schedules the next pass.
                    int size = sClearHistoryBeanList.size();
                    for (int i = 0; i < size; i++) {
                        ClearHistoryBean clearHistoryBean = sClearHistoryBeanList.get(i);
                        if (currentTimeMillis >= clearHistoryBean.getCurrentTimeMillis()) {
                            Conversation.ConversationType conversationType = clearHistoryBean.getConversationType();
                            String targetId = clearHistoryBean.getTargetId();
                            // Copies the loop index so the asynchronous callbacks can tell whether
                            // they belong to the last entry.
                            int finalI = i;
                            // Clearing takes two asynchronous steps: delete the conversation's
                            // messages up to now, then on success remove the conversation itself;
                            // the entry leaves the list only after both succeed.
                            RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, System.currentTimeMillis(), true, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.i("tag", "onSuccess");
                                    RongIM.getInstance().removeConversation(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Log.i("tag", "onSuccess: " + aBoolean);
                                            // Only the callback for the last index re-posts the
                                            // pass, e.g. with 3 entries the one at index 2.
                                            if (finalI == (size - 1)) {
                                                mHandler.postDelayed(clearHistoryRunnable, 5000);
                                            }
                                            // The entry is removed by object rather than index,
                                            // and the remaining list is written back as JSON under
                                            // "clearHistory" so a restart resumes with what is
                                            // left.
                                            sClearHistoryBeanList.remove(clearHistoryBean);
                                            JsonElement element = JsonParser.parseString(mGson.toJson(sClearHistoryBeanList));
                                            SPUtils.getInstance().put("clearHistory", element.toString());

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            // A failed removal (e.g. while offline) leaves the
                                            // entry for the one next pass, 5 s later.
                                            mHandler.removeCallbacks(clearHistoryRunnable);
                                            mHandler.postDelayed(clearHistoryRunnable, 5000);
                                        }
                                    });
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    // A failed history clean also leaves the entry in the list
                                    // for the one next pass, 5 s later.
                                    mHandler.removeCallbacks(clearHistoryRunnable);
                                    mHandler.postDelayed(clearHistoryRunnable, 5000);
                                }
                            });
                        } else {
                            // When the last entry is not yet due, the pass reschedules itself
                            // here; when it is due, its removal callback does so instead.
                            if (i == (size - 1)) {
                                mHandler.postDelayed(clearHistoryRunnable, 5000);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown during the pass re-posts it 5 s later instead of ending
                    // the cycle.
                    mHandler.postDelayed(clearHistoryRunnable, 5000);
                }
            } else {
                // Empty or null list: cancel any pending post, which stops the cycle until
                // setClearHistoryBeanList or the next start posts it again.
                mHandler.removeCallbacks(clearHistoryRunnable);
            }
        }
    };

    /**
     * Last fix stored by the location listener; null until a GPS or network fix arrives.
     */
    public static BDLocation getsBDLocation() {
        return sBDLocation;
    }

    public static boolean isGetLocationSuccess() {
        return getLocationSuccess;
    }

    /**
     * Starts at 1 and changes only through setRongType.
     */
    public static int getRongType() {
        return rongType;
    }

    public static void setRongType(int rongType) {
        BaseApplication.rongType = rongType;
    }

    public static BaseApplication getInstance() {
        return mApplicationContext;
    }

    /**
     * The framework calls this once per process; keeping this in a static field lets code without
     * a Context reach the application through getInstance.
     */
    public BaseApplication() {
        mApplicationContext = this;
    }

    /**
     * wx认证注册回调
     */
    public void regToWx() {
        // Creates the shared api handle used by every share and pay method, so they depend on
        // regToWx having run in onCreate.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 收到微信刷新广播时将该app注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("wechat", "1");
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    //百度定位
    public void BDLocation() {
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        // 5 * 60 * 1000 = 300,000 ms; address lookup is switched on so the listener can read
        // province, city and district.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setIsNeedAddress(true);

        //设置locationClientOption
        mLocationClient.setLocOption(option);

        //注册LocationListener监听器
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            /**
             * 定位请求回调函数
             *
             * @param location 定位结果
             */
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i("BDLocation", "onReceiveLocation");
                // Only GPS and network fixes count: the fix is copied into the static fields and
                // Const, then local receivers get the "BDLocationSuccess" broadcast to read it.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Log.i("BDLocation", "onReceiveLocation1");
                    sBDLocation = location;
                    getLocationSuccess = true;
                    Const.LATITUDE = location.getLatitude();
                    Const.LONGITUDE = location.getLongitude();
                    Const.PROVINCE = location.getProvince();
                    Const.CITY = location.getCity();
                    Const.DISTRICT = location.getDistrict();
                    Const.STATUS = true;
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("BDLocationSuccess"));
                } else {
                    // Any other result type marks location as failed and keeps the previous
                    // sBDLocation and Const values.
                    Log.i("BDLocation", "onReceiveLocation2");
                    boolean loginOk = UserBean.getInstance().loginOk;
                    getLocationSuccess = false;

                }
                // Stopping after the first result makes each start deliver one fix; BDLocation
                // must be called again for a fresh one.
                mLocationClient.stop();
            }

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                Log.i("BDLocation", "onLocDiagnosticMessage");
                super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
                // A network-type diagnostic sets the success flag without storing a location, a
                // GPS-type one changes nothing, and any other type marks failure and stops the
                // client.
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                    if (locType == BDLocation.TypeNetWorkLocation) {
                        Log.i("BDLocation", "onLocDiagnosticMessage1");
                        getLocationSuccess = true;
                    }
                } else {
                    Log.i("BDLocation", "onLocDiagnosticMessage2");
                    boolean loginOk = UserBean.getInstance().loginOk;
                    getLocationSuccess = false;
                    mLocationClient.stop();
                }
            }
        });

        //开始定位
        Log.i("BDLocation", "start");
        // start comes last, after the option and listener are set, so the first result already
        // uses them.
        mLocationClient.start();
    }

    public static boolean isOnline() {
        // True only while the chat connection status equals CONNECTED; connecting or disconnected
        // states give false.
        return RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /**
     * Registered in onCreate for every incoming chat message; left counts messages still being
     * pulled.
     */
    private static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            Log.e("messageNum", "messageNum: " + left);
            // System and other conversation types only log and fall through to default handling.
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                Log.i("TAG", "收到新消息:" + message.getSenderUserId());
            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                Log.i("TAG", "收到新消息:" + message.getSenderUserId());
                try {
                    // Only private messages whose content is an InformationNotificationMessage are
                    // handled; any other content type makes this cast throw, and the catch below
                    // logs it before default handling.
                    InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
                    if (informationNotificationMessage != null) {
                        Activity topActivity = ActivityUtils.getTopActivity();
                        if (topActivity.getClass() == NewsActivity.class) {
                            NewsActivity newsActivity = (NewsActivity) ActivityUtils.getTopActivity();
                            newsActivity.showPopupWindow(informationNotificationMessage.getExtra());
                            // For an "apply" extra the notification text is replaced with the
                            // end-of-chat application string and true is returned, so RongIM skips
                            // its own ringtone and notification; other extras show the popup and
                            // still return false.
                            if ("apply".equals(informationNotificationMessage.getExtra())) {
                                informationNotificationMessage.setMessage(StringUtils.getString(R.string.receive_chat_end_application));
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("tag", "onReceived: ", e);
                }
            } else {
                Log.i("TAG", "收到新消息:" + message.getSenderUserId());
            }
            return false;
        }
    }

    public void connect(String token) {
        // onCreate runs in every process of the app, so comparing the package name with the
        // current process name limits the connection to the main process.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /*
                 * IMToken 错误。
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.e("rong", "");
                }

                /*
                 * 连接融云成功
                 * @param userId 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userId) {
                    Log.d("LoginActivity", "--onSuccess" + userId);
                    // The provider does not read the requested id s; it refreshes the cache with
                    // the connected userId plus nickname and head_image from UserBean, and returns
                    // null because the info is delivered through that refresh.
                    RongIM.UserInfoProvider userInfoProvider = s -> {
                        //当需要展示用户信息和头像时，融云 SDK 会通过本回调获取用户信息
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, UserBean.getInstance().nickname, Uri.parse(UserBean.getInstance().head_image)));
                        return null;
                    };
                    RongIM.setUserInfoProvider(userInfoProvider, true);
                    // The registered DefaultExtensionModule, if any, is swapped for
                    // SampleExtensionModule; when none is found the module list is left unchanged.
                    List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
                    IExtensionModule defaultModule = null;
                    for (IExtensionModule module : moduleList) {
                        if (module instanceof DefaultExtensionModule) {
                            defaultModule = module;
                            break;
                        }
                    }
                    if (defaultModule != null) {
                        RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                        RongExtensionManager.getInstance().registerExtensionModule(new SampleExtensionModule());
                    }
                }

                /*
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("rong", errorCode.getMessage());
                }
            });
        }
    }

    //文字分享
    public void WXTextShare(String content, int shareType) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The same text serves as both the message body and its description.
        textObj.text = content;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，也可以不需要设置缩略图，发送文本
        msg.description = content;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond count as text is the transaction id; the image and webpage
        // shares prefix it with "img" and "webpage".
        req.transaction = String.valueOf(System.currentTimeMillis());
        // transaction字段用与唯一标示一个请求
        req.message = msg;
        // shareType is passed straight through as the WeChat scene.
        req.scene = shareType;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    //图片分享
    public void WXImageShare(Bitmap bmp, int shareType) {
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The caller's bitmap is recycled here, after the 150×150 thumbnail is made, so callers
        // must not draw or reuse bmp after this call.
        bmp.recycle();
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    //网址分享
    public void WXUrlShare(String url, String title, String content, Bitmap bitmap, int shareType) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The thumbnail is forced to 150×150 px, so a non-square bitmap is stretched; unlike
        // WXImageShare the caller's bitmap is not recycled.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType;
        // Attaches the logged-in user's stored wx_openid to the request.
        req.userOpenId = UserBean.getInstance().wx_openid;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    public void wecatPay(JsonObject payJSON) {
        // Registers the app id before building the request, so payment does not depend on a
        // refresh broadcast having arrived.
        api.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        // Each of the six fields is read from payJSON as a string; a missing key makes get return
        // null and the call throws NullPointerException before anything is sent.
        request.partnerId = payJSON.get("partnerid").getAsString();
        request.prepayId = payJSON.get("prepayid").getAsString();
        request.packageValue = payJSON.get("package").getAsString();
        request.nonceStr = payJSON.get("noncestr").getAsString();
        request.timeStamp = payJSON.get("timestamp").getAsString();
        request.sign = payJSON.get("sign").getAsString();
        //在支付之前，如果应用没有注册到微信，应该先调用registerApp将应用注册到微信
        api.sendReq(request);
    }

    //第三方获取包信息
    public PackageInfo getLocalPackageInfo() {
        // Looks up this app's own package through getPackageInfo below.
        return getPackageInfo(getPackageName());
    }

    //第三方获取包信息
    public PackageInfo getPackageInfo(String pkgName) {
        // Returns null when the package is not installed; the NameNotFoundException is only
        // printed, and flags 0 request no optional data.
        PackageInfo pkg = null;
        try {
            pkg = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkg;
    }

    //app适配
    private void initAutoSize() {
        // With Subunits.NONE, AutoSize adapts none of its extra units such as pt, in or mm.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportSubunits(Subunits.NONE);
    }

    /**
     * 根据定位失败的错误码，生成错误信息
     *
     * @param errorCode The error code of failed location.
     * @return
     */
    private String locationErrorMessage(int errorCode) {

        // Codes 1 to 8 map to their own strings, 9 reuses the text for 4, and any other code,
        // including 0 or negatives, keeps this default failure message; e.g. 9 yields
        // db_positioning_failure_4.
        String errorMessage = getApplicationContext().getString(R.string.positioning_failure);

        switch (errorCode) {
            case 1:
                errorMessage = getString(R.string.db_positioning_failure_1);
                break;
            case 2:
                errorMessage = getString(R.string.db_positioning_failure_2);
                break;
            case 3:
                errorMessage = getString(R.string.db_positioning_failure_3);
                break;
            case 4:
                errorMessage = getString(R.string.db_positioning_failure_4);
                break;
            case 5:
                errorMessage = getString(R.string.db_positioning_failure_5);
                break;
            case 6:
                errorMessage = getString(R.string.db_positioning_failure_6);
                break;
            case 7:
                errorMessage = getString(R.string.db_positioning_failure_7);
                break;
            case 8:
                errorMessage = getString(R.string.db_positioning_failure_8);
                break;
            case 9:
                errorMessage = getString(R.string.db_positioning_failure_4);
                break;
        }

        return errorMessage;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The context's application must be a BaseApplication or the cast throws; the proxy is
        // built on the first call and stored on the instance, so later calls share one cache
        // server.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int;
        // MyFileNameGenerator decides the names of cached files.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .fileNameGenerator(new MyFileNameGenerator())
                .build();
    }
}
