/*
 * Robolectric tests that build the shop page and the ad screens from the intents their callers
 * use, with the app's network requests answered by a stub server started for each test and logged
 * in as user 4. Helpers tap views and then run the main looper, lay out lists so their rows exist,
 * and read toasts, popups and web view URLs. share swaps the static BaseApplication.api for a
 * proxy that records each sendReq into sent, and reply builds WXEntryActivity with a response to
 * that request. Every activity made by build is kept in built so tearDown can take it off the
 * shared EventBus, and the swapped API is put back from realApi.
 */
package com.quavitix.duoli.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.business.advertisement.BusinessAdvertisementFragment;
import com.quavitix.duoli.ui.business.detail.BusinessDetailFragment;
import com.quavitix.duoli.ui.business.evaluation.BusinessEvaluationFragment;
import com.quavitix.duoli.ui.business.video.BusinessVideoFragment;
import com.quavitix.duoli.ui.home.HomeAdvertiseImgActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseUrlActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseVideoActivity;
import com.quavitix.duoli.ui.home.HomeImageActivity;
import com.quavitix.duoli.ui.home.HomeVideoActivity;
import com.quavitix.duoli.ui.video.MyVideoPlayer;
import com.quavitix.duoli.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad screens and the shop page (H45-H49, J20-J24), started as their callers start them, answered by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShopAdsTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so routes changed by one test do not reach
     * the next.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * EventBus.getDefault() is one object for the whole process and these controllers are never
     * destroyed, so an activity left registered would still get events posted by later tests.
     */
    private final Map<Activity, ActivityController<?>> built = new HashMap<>();
    /**
     * Filled only by the proxy that share installs, and cleared at the start of each share so it
     * holds that share's requests alone.
     */
    private final List<BaseReq> sent = new ArrayList<>();
    /**
     * Read before any test swaps the static field, so tearDown can restore whatever value it held.
     */
    private IWXAPI realApi;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // what an earlier test may leave behind: utilcode's Application, ButterKnife's click debouncer
        realApi = BaseApplication.api;
        // Log-in comes before any build, because the expected web view URLs read UserBean's token
        // and every db key checked below ends in user 4.
        AppRun.logIn(server, 4); // follows shop 1 (seed)
    }

    @After
    public void tearDown() {
        // Without this, the proxy from share would stay in the static field for every later test.
        BaseApplication.api = realApi;
        // Only activities still registered are unregistered, since unregistering one that is not
        // registered is an error in EventBus.
        for (Activity a : built.keySet()) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        server.stop();
    }

    // J24, H45, H46: the shop's ads tab opens an image ad, which shows its shop and follow state; follow and the shop page
    @Test
    public void shopAdOpensWithItsShopAndFollowsIt() {
        BusinessMainActivity shop = build(BusinessMainActivity.class, new Intent(app, BusinessMainActivity.class).putExtra("shopId", 1));
        // The ads tab is added to the page only when this tab is tapped, so drain lets its first
        // request come back before the rows are read.
        click(shop.findViewById(R.id.tv_4));
        AppRun.drain();
        // Texts are collected across the whole tab, two per row: each row's title and then its
        // shop's name.
        assertEquals(Arrays.asList("到店有礼1", "力量健身馆", "到店有礼3", "力量健身馆"), AppRun.texts(tab(shop, BusinessAdvertisementFragment.class).getView()));
        click(row(tab(shop, BusinessAdvertisementFragment.class).getView(), 0));
        Intent next = shadowOf(shop).getNextStartedActivity();
        // The first row starts the ad screen with its ad id under the "Id" extra.
        assertEquals(1, next.getIntExtra("Id", 0));

        // Built from the recorded intent, so the ad screen receives exactly the extras the row put
        // in.
        HomeImageActivity ad = build(HomeImageActivity.class, next);
        AppRun.drain();
        // User 4 already follows shop 1 in the seed data, so the follow button shows the followed
        // text.
        assertEquals(Arrays.asList("到店有礼1", "力量健身馆", "已关注", "立即分享"), AppRun.texts(ad.getWindow().getDecorView()));
        click(ad.findViewById(R.id.tv_attention));
        AppRun.drain();
        // A tap on an already followed shop removes the follow in the db, and the button goes back
        // to the unfollowed text.
        assertFalse(server.db.marked("follow:1:1:4"));
        assertEquals("关注", ((TextView) ad.findViewById(R.id.tv_attention)).getText().toString());
        click(ad.findViewById(R.id.iv_head_img));
        assertEquals(1, shadowOf(ad).getNextStartedActivity().getIntExtra("shopId", 0));
    }

    // H47 and the once-only rule: the ad's title goes to WeChat; WeChat's "sent" shows the reward, paid once
    @Test
    public void shopAdIsSharedAndItsRewardPaidOnce() {
        // Opened directly by ad id, without going through the shop page first.
        HomeImageActivity ad = build(HomeImageActivity.class, new Intent(app, HomeImageActivity.class).putExtra("Id", 1));
        AppRun.drain();
        // Entry 0 sends to a chat, so the request's scene is WXSceneSession and its object carries
        // the ad's title as text.
        SendMessageToWX.Req req = share(ad, 0);
        assertEquals("到店有礼1", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Only an ERR_OK reply leads to the toast, the reward popup and the balance of 5.00 on the
        // server.
        reply(req, BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", AppRun.toast());
        assertEquals(Arrays.asList("5.00元", "分享成功，获得5.00元红包", "我知道了"), popup());
        assertEquals("5.00", server.db.find("users", 4).get("money").getAsString());

        // The popup is dismissed first so that the check after the second share cannot see it.
        click(popupView().findViewById(R.id.iv_i_know));
        // The second share goes to moments; it still shows the toast, but it opens no popup and
        // the balance stays at 5.00.
        reply(share(ad, 1), BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", AppRun.toast());
        assertEquals(Collections.emptyList(), popup());
        assertEquals("5.00", server.db.find("users", 4).get("money").getAsString());
    }

    // H48, H49: the feeds' image, link and video ads show their shop and content; follow and the shop page
    @Test
    public void feedAdsShowTheirShopAndFollowIt() {
        // Ad 5 belongs to shop 3, which user 4 does not follow yet, so the button starts in the
        // unfollowed state.
        HomeAdvertiseImgActivity image = build(HomeAdvertiseImgActivity.class, new Intent(app, HomeAdvertiseImgActivity.class).putExtra("videoId", 5));
        AppRun.drain();
        assertEquals(Arrays.asList("搏击体验课", "城市搏击", "关注", "立即分享"), AppRun.texts(image.getWindow().getDecorView()));
        followAndOpenShop(image, 3);

        HomeAdvertiseUrlActivity link = build(HomeAdvertiseUrlActivity.class, new Intent(app, HomeAdvertiseUrlActivity.class).putExtra("videoId", 2));
        AppRun.drain();
        // The link ad shows its page URL as text between the follow button and the share button.
        assertEquals(Arrays.asList("到店有礼2", "飞跃瑜伽", "关注", "https://www.shop.example/h5/ad2.html", "立即分享"),
                AppRun.texts(link.getWindow().getDecorView()));
        followAndOpenShop(link, 2);

        HomeAdvertiseVideoActivity video = build(HomeAdvertiseVideoActivity.class, new Intent(app, HomeAdvertiseVideoActivity.class).putExtra("videoId", 1));
        AppRun.drain();
        // containsAll is used because the video player adds texts of its own to the screen.
        assertTrue(AppRun.texts(video.getWindow().getDecorView()).containsAll(Arrays.asList("到店有礼1", "力量健身馆", "已关注", "到店有礼1，分享领红包")));
        MyVideoPlayer player = video.findViewById(R.id.video_player);
        // The player's data source has to point at the ad's video file on the stub server.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/ad1.mp4"));
        click(video.findViewById(R.id.tv_attention));
        AppRun.drain();
        // User 4 follows shop 1 in the seed data, so this tap removes the follow.
        assertFalse(server.db.marked("follow:1:1:4"));
    }

    // H49: the feed's image ad shares its picture to moments; WeChat's "sent" shows the reward
    @Test
    public void feedImageAdSharesItsPictureForItsReward() {
        HomeAdvertiseImgActivity image = build(HomeAdvertiseImgActivity.class, new Intent(app, HomeAdvertiseImgActivity.class).putExtra("videoId", 5));
        AppRun.drain();
        // Entry 1 sends to moments, so the scene is WXSceneTimeline, and this ad sends a picture
        // rather than text.
        SendMessageToWX.Req req = share(image, 1);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        reply(req, BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", AppRun.toast());
        // The second text of the popup carries the amount, 3.00 for this ad, which also becomes
        // the new balance.
        assertEquals("分享成功，获得3.00元红包", popup().get(1));
        assertEquals("3.00", server.db.find("users", 4).get("money").getAsString());
    }

    // H49: the video ad shares its cover, with no reward asked
    @Test
    public void videoAdSharesItsCoverWithoutAReward() {
        HomeAdvertiseVideoActivity video = build(HomeAdvertiseVideoActivity.class, new Intent(app, HomeAdvertiseVideoActivity.class).putExtra("videoId", 1));
        AppRun.drain();
        assertTrue(share(video, 0).message.mediaObject instanceof WXImageObject);
        // The video ad's share never sends a request to the reward route.
        assertTrue(server.requests("user_shop/advertisShare").isEmpty());
    }

    // rule: a share cancelled in WeChat is not reported as done and shows no reward
    @Test
    public void cancelledShareIsNotCountedAsDone() {
        HomeAdvertiseUrlActivity link = build(HomeAdvertiseUrlActivity.class, new Intent(app, HomeAdvertiseUrlActivity.class).putExtra("videoId", 2));
        AppRun.drain();
        SendMessageToWX.Req req = share(link, 0);
        // The link ad sends a webpage object whose URL and title come from the ad.
        assertEquals("https://www.shop.example/h5/ad2.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("到店有礼2", req.message.title);
        reply(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        // reply resets the toasts before the response is delivered, so null here means the cancel
        // produced no toast.
        assertNull(AppRun.toast());
        assertEquals(Collections.emptyList(), popup());
    }

    // rule: an ad that did not load (or had no id) leaves its shop, follow and share taps doing nothing
    @Test
    public void tapsOnAnAdThatDidNotLoadDoNothing() {
        // Both ad detail routes fail with code 1, so none of the four screens gets its ad data.
        server.route("user_shop/getNewAdvertis", req -> { throw new StubServer.Fail(1, "数据不存在"); });
        server.route("user_shop/getAdvertis", req -> { throw new StubServer.Fail(1, "数据不存在"); });
        for (Class<? extends Activity> type : Arrays.asList(HomeAdvertiseImgActivity.class, HomeAdvertiseUrlActivity.class,
                HomeAdvertiseVideoActivity.class, HomeImageActivity.class)) {
            // Both extras are set so each screen type finds its id, whether it reads "videoId" or
            // "Id".
            Activity ad = build(type, new Intent(app, type).putExtra("videoId", 1).putExtra("Id", 1));
            AppRun.drain();
            // Taps the shop avatar, the follow button and the share button in that order.
            for (int id : new int[]{R.id.iv_head_img, R.id.tv_attention, R.id.ll_share_now}) click(ad.findViewById(id));
            AppRun.drain();
            assertNull(shadowOf(ad).getNextStartedActivity());
        }
        // A link ad built with no extras at all stands for the ad that has no id.
        click(build(HomeAdvertiseUrlActivity.class, new Intent(app, HomeAdvertiseUrlActivity.class)).findViewById(R.id.iv_head_img));
        // Neither the follow route nor the reward route received any request from these taps.
        assertTrue(server.requests("user_shop/follow").isEmpty());
        assertTrue(server.requests("user_shop/advertisShare").isEmpty());
    }

    // rule: a share done on another screen is no error on the ad screens below, whose own share never ran
    @Test
    public void aShareDoneOnAnotherScreenIsNoErrorBelow() {
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws, and this collector
        // records any such event.
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        // Two more ad screens are kept below the one that shares; each has been registered on the
        // shared EventBus by its own code.
        build(HomeAdvertiseUrlActivity.class, new Intent(app, HomeAdvertiseUrlActivity.class).putExtra("videoId", 2));
        build(HomeAdvertiseImgActivity.class, new Intent(app, HomeAdvertiseImgActivity.class).putExtra("videoId", 5));
        HomeImageActivity ad = build(HomeImageActivity.class, new Intent(app, HomeImageActivity.class).putExtra("Id", 1));
        AppRun.drain();
        // Only the top screen's share ran, so any handler below that reacts to its result must not
        // throw.
        reply(share(ad, 0), BaseResp.ErrCode.ERR_OK);
        // Unregistered before the check so the collector does not stay on the shared bus if the
        // assertion fails.
        EventBus.getDefault().unregister(errors);
        assertEquals(Collections.emptyList(), errors.seen);
    }

    /** Collects what EventBus caught from a subscriber. */
    public static class Errors {
        /**
         * Stays empty when no subscriber threw while the collector was registered.
         */
        final List<SubscriberExceptionEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event);
        }
    }

    // J20-J23: the shop page opens on its detail page; the other tabs are added on first use: videos with likes, reviews
    @Test
    public void shopPageShowsItsFourTabs() {
        BusinessMainActivity shop = build(BusinessMainActivity.class, new Intent(app, BusinessMainActivity.class).putExtra("shopId", 1));
        // The token exists only after setUp logs in, and the two web views put it into their URLs.
        String token = UserBean.getInstance().token;
        // The detail tab is the only one added when the page opens, and its web view loads the
        // shop's detail page.
        assertEquals("https://www.shop-h5.example/pages/sj_detail.html?shop_id=1&token=" + token, url(tab(shop, BusinessDetailFragment.class)));
        // The video tab is not added yet, so tab returns null.
        assertNull(tab(shop, BusinessVideoFragment.class));

        click(shop.findViewById(R.id.tv_2));
        AppRun.drain();
        View videos = tab(shop, BusinessVideoFragment.class).getView();
        // Two video rows, each showing the title, shop name, like count, area and the button text.
        assertEquals(Arrays.asList("器械区开放啦", "力量健身馆", "0", "科技园", "去健身", "新店开业", "力量健身馆", "3", "科技园", "去健身"), AppRun.texts(videos));
        click(row(videos, 0).findViewById(R.id.ll_like));
        AppRun.drain();
        assertTrue(server.db.marked("like:1:1:4"));
        // The like changes the count on that row from 0 to 1 without a reload.
        assertEquals("1", ((TextView) row(videos, 0).findViewById(R.id.tv_like)).getText().toString());
        click(row(videos, 1));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(HomeVideoActivity.class.getName(), next.getComponent().getClassName());
        // The second row opens HomeVideoActivity for video 4.
        assertEquals(4, next.getIntExtra("videoId", 0));

        click(shop.findViewById(R.id.tv_3));
        // The review tab's web view loads the shop's review URL in exactly this form.
        assertEquals("https://www.shop-h5.example/pages/sj_evaluate.html?&shop_id=1&token=" + token, url(tab(shop, BusinessEvaluationFragment.class)));
        // Switching tabs hides the video tab but keeps it in the fragment manager, so tab still
        // finds it.
        assertFalse(tab(shop, BusinessVideoFragment.class).isVisible());
    }

    // rule: a further page of the shop's ads or videos that fails shows so, and a tap asks for that page again
    @Test
    public void aFailedPageOfTheShopsListsIsAskedAgain() {
        // Twenty copies plus the seeded shop 1 rows make the 22 rows checked later, more than fit
        // in the first page.
        for (int i = 0; i < 20; i++) {
            server.db.insert("shop_ads", server.db.get("shop_ads", 1).deepCopy());
            server.db.insert("shop_videos", server.db.get("shop_videos", 1).deepCopy());
        }
        BusinessMainActivity shop = build(BusinessMainActivity.class, new Intent(app, BusinessMainActivity.class).putExtra("shopId", 1));
        nextPageFailsThenLoads(shop, R.id.tv_4, BusinessAdvertisementFragment.class, "user_shop/getShopAdvertis");
        nextPageFailsThenLoads(shop, R.id.tv_2, BusinessVideoFragment.class, "user_shop/getShopVideos");
    }

    /** Opens the tab, whose second page fails and then, tapped again, comes: 22 rows and the end. */
    private void nextPageFailsThenLoads(BusinessMainActivity shop, int tabId, Class<? extends Fragment> type, String path) {
        click(shop.findViewById(tabId));
        AppRun.drain();
        // The real handler is kept so it can be put back before the retry.
        StubServer.Handler real = server.handler(path);
        server.route(path, req -> {
            throw new StubServer.Fail(1, "失败");
        });
        RecyclerView list = find(tab(shop, type).getView(), RecyclerView.class);
        // lastRow lays the list out, which shows its footer; the footer asks for the second page,
        // and that request now fails.
        TextView more = (TextView) lastRow(list);
        assertEquals("加载失败，点击重试", more.getText().toString());
        assertEquals("失败", AppRun.toast());
        // Restoring the route before the tap lets the retried request succeed.
        server.route(path, real);
        click(more);
        assertEquals("没有更多数据", ((TextView) lastRow(list)).getText().toString());
        // 22 rows plus the footer row that shows the end text.
        assertEquals(23, list.getAdapter().getItemCount());
        List<StubServer.Req> asked = server.requests(path);
        // The retry asked for the same page that failed, "2", and did not skip ahead to a later
        // page.
        assertEquals("2", asked.get(asked.size() - 1).param("first_num"));
    }

    /** The list's last row once what its showing asks for has come. */
    private static View lastRow(RecyclerView list) {
        // The first pass binds the footer, whose request is answered by the drain of the second
        // pass, and the second layout then shows the rows that arrived.
        for (int pass = 0; pass < 2; pass++) {
            AppRun.drain();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            // A height of 20000 leaves room for every row, so the last position is laid out and
            // not recycled.
            list.layout(0, 0, 1080, 20000);
        }
        // findViewByPosition gives null for a position that is not laid out.
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    // rule: a shop id of 0 shows the error and closes the page
    @Test
    public void shopIdZeroClosesThePage() {
        BusinessMainActivity shop = build(BusinessMainActivity.class, new Intent(app, BusinessMainActivity.class).putExtra("shopId", 0));
        // No request is needed for this: the page shows the error toast and finishes as it is
        // created.
        assertEquals("出错了", AppRun.toast());
        assertTrue(shop.isFinishing());
    }

    /**
     * The ad's shop must be one that user 4 does not follow yet, because the tap is expected to
     * add the follow.
     */
    private void followAndOpenShop(Activity ad, int shopId) {
        click(ad.findViewById(R.id.tv_attention));
        AppRun.drain();
        assertTrue(server.db.marked("follow:1:" + shopId + ":4"));
        assertEquals("已关注", ((TextView) ad.findViewById(R.id.tv_attention)).getText().toString());
        click(ad.findViewById(R.id.iv_head_img));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(BusinessMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shopId, next.getIntExtra("shopId", 0));
    }

    /** Taps share and picks the chooser's entry (0 friends, 1 moments) with WeChat as if installed; the request WeChat was given. */
    private SendMessageToWX.Req share(Activity ad, int entry) {
        sent.clear();
        // Methods returning boolean answer true, so checks on the API pass as if WeChat were
        // installed; int methods give 0 and every other method gives null.
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        });
        click(ad.findViewById(R.id.ll_share_now));
        AppRun.drain();
        // The chooser popup's list row: 0 for friends, 1 for moments.
        click(row(popupView(), entry));
        // Waits up to 20 seconds of wall time, since the picture is fetched off the main thread
        // before sendReq is called.
        long end = System.currentTimeMillis() + 20000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) { // the ad's picture loads first
            AppRun.drain();
            Thread.yield();
        }
        // Exactly one request per share; a second one would mean the tap sent twice.
        assertEquals(1, sent.size());
        return (SendMessageToWX.Req) sent.get(0);
    }

    /** WeChat's reply to the request, sent back to WXEntryActivity. */
    private void reply(SendMessageToWX.Req req, int errCode) {
        ShadowToast.reset();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response carries the request's transaction, as a real WeChat reply would.
        resp.transaction = req.transaction;
        resp.errCode = errCode;
        // Building the activity from this intent delivers the response the same way WeChat's
        // callback does.
        build(WXEntryActivity.class, AppRun.weChatReply(WXEntryActivity.class, resp));
    }

    private View popupView() {
        // Assumes a popup was shown; getLatestPopupWindow gives null before the first one.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** The texts of the popup on screen, if one is. */
    private List<String> popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A dismissed popup counts as none, so the result is an empty list.
        return popup != null && popup.isShowing() ? AppRun.texts(popup.getContentView()) : Collections.emptyList();
    }

    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        // Returns the first added fragment of that type, or null when that tab has not been added
        // yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String url(Fragment page) {
        // Reads the last URL the tab's web view was told to load, not the page content.
        return shadowOf(find(page.getView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * Searches depth first in child order, the view itself included, and returns the first match
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's row, laid out. */
    private static View row(View parent, int position) {
        RecyclerView list = find(parent, RecyclerView.class);
        // Height is capped at 5000 with AT_MOST, enough for the few rows these tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        // Null when that position is not on screen after this layout.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A tap, and the main thread runs what it posts (the click debouncer re-enables clicks there). */
    private static void click(View view) {
        view.performClick();
        // Runs everything posted to the main looper, so the results of the tap are in place before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, as when
        // a caller starts it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so tearDown can unregister it from EventBus.
        built.put(controller.get(), controller);
        return controller.get();
    }

}
