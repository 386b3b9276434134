package com.quavitix.duoli.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.hiring.HiringDetailsActivity;
import com.quavitix.duoli.ui.hiring.HiringReleaseActivity;
import com.quavitix.duoli.ui.hiring.HomeHiringCateActivity;
import com.quavitix.duoli.ui.news.NewsActivity;
import com.quavitix.duoli.ui.web.WebVideoActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.quavitix.duoli.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a page asks of android.jbj, in a WebViewActivity as the action next opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shared thumbnails are real pictures
@Config(shadows = ShadowJavaBridgeWebView.class)
public class WebBridgeTest {

    private static final String PAGE = "https://www.app-host.example/portal/order.html?token=";
    private static final String WX_PAY = "{\"action\":\"yearcardbuy\",\"type\":\"2\",\"datawx\":{\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\","
            + "\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}}";

    private StubServer server;
    private Application app;
    private WebViewActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.logInWithIm(server, 1);
        activity = Page.open(new Intent(app, WebViewActivity.class).putExtra("url", PAGE + UserBean.getInstance().token));
        web = Page.web(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** J30, and each kind of URL: next opens it in a new page with the bridge; portal (1) and portal_pl (2) pages get the token. */
    @Test
    public void nextOpensEachKindOfUrl() throws Exception {
        String token = UserBean.getInstance().token;
        assertEquals("https://www.app-host.example/portal/shop.html?id=3&token=" + token, next("1", "shop.html?id=3"));
        assertEquals("https://www.app-host.example/portal_pl/list.html?token=" + token, next("2", "list.html"));
        assertEquals("https://www.shop-h5.example/pages/cart.html", next("3", "https://www.shop-h5.example/pages/cart.html"));
    }

    private String next(String type, String url) throws Exception {
        assertEquals("android", Page.jbj(web, "{\"action\":\"next\",\"type\":\"" + type + "\",\"url\":\"" + url + "\"}"));
        WebView next = Page.web(Page.open(shadowOf(app).getNextStartedActivity()));
        assertTrue(shadowOf(next).getJavascriptInterface("android") != null);
        return shadowOf(next).getLastLoadedUrl();
    }

    /** J30: back and backtoroot move in the page's own history; back with no URL closes the page. */
    @Test
    public void backAndBacktorootMoveInThePagesHistory() throws Exception {
        shadowOf(web).setCanGoBack(true);
        Page.jbj(web, "{\"action\":\"back\",\"url\":\"order.html\"}");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        Page.jbj(web, "{\"action\":\"backtoroot\",\"url\":\"https://www.app-host.example/portal/index.html\"}");
        assertEquals("https://www.app-host.example/portal/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        Page.jbj(web, "{\"action\":\"back\"}");
        assertTrue(activity.isFinishing());
    }

    /** J32: without WeChat the chooser ends in a toast; with it the page or the picture goes to WeChat. */
    @Test
    public void sharesGoToWeChat() throws Exception {
        String img = server.url() + "/files/u1.png";
        String general = "{\"action\":\"sharegeneral\",\"url\":\"https://www.app-host.example/portal/shop.html\","
                + "\"title\":\"力量馆\",\"content\":\"来练\",\"shareimg\":\"" + img + "\"}";
        Page.jbj(web, general);
        assertEquals(Arrays.asList("分享给微信好友", "分享到朋友圈"), choose(0));
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        AppRun.installWeChat();
        Page.jbj(web, general);
        choose(1);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("力量馆", req.message.title);
        assertEquals("https://www.app-host.example/portal/shop.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        Page.jbj(web, "{\"action\":\"share\",\"type\":\"wx_hy\",\"shareimg\":\"" + img + "\"}");
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    /** The texts of the chooser the page opened; picks the item at `position`. */
    private List<String> choose(int position) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        List<String> texts = AppRun.texts(popup.getContentView());
        RecyclerView list = popup.getContentView().findViewById(R.id.popup_window_recycler_view);
        list.getChildAt(position).performClick();
        AppRun.drain();
        return texts;
    }

    /** The request the WeChat SDK handed to the WeChat app (the share picture loads first). */
    private SendMessageToWX.Req sentToWeChat() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent sent = shadowOf(app).getNextStartedActivity();
            if (sent != null) {
                assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
                return new SendMessageToWX.Req(sent.getExtras());
            }
        }
        throw new AssertionError("nothing was sent to WeChat");
    }

    /** J33 and an unpaid answer: Alipay answers unpaid, the user is told why and the page hears pay_status(0). */
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Page.jbj(web, "{\"action\":\"orderpay\",\"type\":\"1\",\"data\":\"app_id=2021&biz_content=%7B%7D&sign=x\"}");
        assertEquals("支付失败：支付宝不可用，支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("pay_status(0)", Page.lastJs(web));
    }

    /** J33: WeChat Pay's answer (here the WeChat app's unpaid reply) comes back through WXPayEntryActivity to the page. */
    @Test
    public void weChatPayAnswerReachesThePage() throws Exception {
        AppRun.installWeChat();
        Page.jbj(web, WX_PAY);
        assertEquals(1, weChatPayRequests());
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "用户取消";
        Robolectric.buildActivity(WXPayEntryActivity.class, AppRun.weChatReply(WXPayEntryActivity.class, resp)).setup();
        AppRun.drain();
        assertEquals("支付失败：用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("pay_status(0)", Page.lastJs(web));
    }

    /** A WeChat payment that got no answer (WeChat did not open) does not stop the next one from starting. */
    @Test
    public void weChatPayStartsAgainAfterNoAnswer() throws Exception {
        AppRun.installWeChat();
        Page.jbj(web, WX_PAY);
        Page.jbj(web, WX_PAY);
        assertEquals(2, weChatPayRequests());
    }

    /** How often the app registered with WeChat for a payment (wecatPay does it before each one). */
    private int weChatPayRequests() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) count++;
        }
        return count;
    }

    /** J34: single and group chats open the conversation screen. */
    @Test
    public void chatsOpenTheConversation() throws Exception {
        Page.jbj(web, "{\"action\":\"singlechat\",\"ID\":\"2\",\"name\":\"瑜伽老师\"}");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("rong://com.quavitix.duoli/conversation/private?targetId=2&title=瑜伽老师", decoded(chat));
        assertEquals(NewsActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("瑜伽老师", RongIM.getInstance().getUserInfo("2").getName());
        Page.jbj(web, "{\"action\":\"groupchat\",\"ID\":\"room7\",\"name\":\"晨练群\"}");
        assertEquals("rong://com.quavitix.duoli/conversation/chatroom?targetId=room7&title=晨练群", decoded(shadowOf(app).getNextStartedActivity()));
    }

    private static String decoded(Intent intent) {
        return android.net.Uri.decode(intent.getDataString());
    }

    /** J35: the page learns whether there is a fix and, after asking for the permission, where the device is. */
    @Test
    public void locationReachesThePage() throws Exception {
        Page.jbj(web, "{\"action\":\"isopenlocation\"}");
        assertEquals("locresponse({\"longitude\":113.9345,\"latitude\":22.5405})", Page.lastJs(web));
        Page.jbj(web, "{\"action\":\"openlocation\"}");
        assertEquals("定位失败，请打开定位权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.setLocation(22.5431, 114.0579, "广东省", "深圳市", "福田区");
        Page.jbj(web, "{\"action\":\"openlocation\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("locresponse({\"longitude\":114.0579,\"latitude\":22.5431,\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"福田区\"})", Page.lastJs(web));
    }

    /** openlocation when the device has no fix yet: the page gets no location, and the app does not crash. */
    @Test
    public void openlocationWithNoFixSendsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ReflectionHelpers.setStaticField(BaseApplication.class, "sBDLocation", null);
        Page.jbj(web, "{\"action\":\"openlocation\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(Page.lastJs(web));
    }

    /** J36: navigation hands the place to Amap when it is installed, else says no map app is. */
    @Test
    public void navigationOpensAMapApp() throws Exception {
        String navigation = "{\"action\":\"navigation\",\"lat\":\"22.5431\",\"lng\":\"114.0579\"}";
        Page.jbj(web, navigation);
        assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        Page.jbj(web, navigation);
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("amapuri://route/plan/?dlat=22.5431&dlon=114.0579&dev=0&t=0", map.getDataString());
    }

    /** J37: a video plays in WebVideoActivity; photos open full screen at the page's index. */
    @Test
    public void previewsShowTheVideoAndThePhotos() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String video = server.url() + "/files/uv1.mp4";
        Page.jbj(web, "{\"action\":\"previewvideo\",\"url\":\"" + video + "\"}");
        Activity player = Robolectric.buildActivity(WebVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        JzvdStd videoPlayer = player.findViewById(R.id.video_player);
        assertEquals(video, videoPlayer.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, videoPlayer.state);

        Page.jbj(web, "{\"action\":\"previewphoto\",\"photoarray\":[\"" + server.url() + "/files/u1.png\",\""
                + server.url() + "/files/u2.png\",\"" + server.url() + "/files/u3.png\"],\"currentpage\":1}");
        PopupWindow album = shadowOf(app).getLatestPopupWindow();
        assertTrue(album.isShowing());
        assertEquals(Arrays.asList("2", "/", "3"), AppRun.texts(album.getContentView()));
    }

    /** J38: goshopdetail opens the shop page. */
    @Test
    public void goshopdetailOpensTheShop() throws Exception {
        Page.jbj(web, "{\"action\":\"goshopdetail\",\"shopid\":3}");
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(BusinessMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra("shopId", 0));
    }

    /** J39: after camera or album is chosen, the picker opens with the page's limit, its result coming to this screen. */
    @Test
    public void chooseimageOpensThePicker() throws Exception {
        Page.jbj(web, "{\"action\":\"chooseimage\",\"maxselectnum\":3}");
        assertEquals(Arrays.asList("拍照", "相册"), choose(1));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        assertEquals(3, picker.intent.getIntExtra("maxSelectNum", 0));
        assertFalse(picker.intent.getBooleanExtra("openCamera", true));
    }

    /** chooseimage with no count only tells the user the limit. */
    @Test
    public void chooseimageWithNoCountTellsTheLimit() throws Exception {
        Page.jbj(web, "{\"action\":\"chooseimage\"}");
        assertEquals("最多上传4张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    /** J40: the hiring screens open for a result; coming back asks the page to refresh. */
    @Test
    public void hiringActionsOpenTheirScreens() throws Exception {
        Page.jbj(web, "{\"action\":\"go_recruit\"}");
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HomeHiringCateActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(100, opened.requestCode);
        Page.jbj(web, "{\"action\":\"edit_hiring\",\"id\":5,\"type\":\"2\"}");
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HiringReleaseActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(5, opened.intent.getIntExtra("hiringId", 0));
        assertEquals(2, opened.intent.getIntExtra("editType", 0));
        Page.jbj(web, "{\"action\":\"go_hiring_detail\",\"id\":5}");
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HiringDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(5, opened.intent.getIntExtra("hiringId", 0));
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        AppRun.drain();
        assertEquals("refresh_data()", Page.lastJs(web));
    }

    /** J41: customer service's number goes to the dialer; with none the user is told. */
    @Test
    public void customerPhoneOpensTheDialer() throws Exception {
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        Page.jbj(web, "{\"action\":\"contact_customer_phone\",\"phone\":\" 400-800-1234 \"}");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        Page.jbj(web, "{\"action\":\"contact_customer_phone\",\"phone\":\"\"}");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** An action the app does not know is answered and does nothing. */
    @Test
    public void unknownActionDoesNothing() throws Exception {
        assertEquals("android", Page.jbj(web, "{\"action\":\"opencamera\",\"url\":\"x.html\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Page.lastJs(web));
    }
}
