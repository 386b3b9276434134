/*
 * Robolectric tests for the shop-video feed, run against a StubServer as user 2. They cover paging
 * and refreshing, where items come from videos, shop ads and the tapped video. They also cover
 * likes, comments and replies, following, sharing through a captured WeChat API, coupons and a QR
 * code answered over WebSocketService. setUp resets the static state the activity and the video
 * library keep between tests: isFirstOpen and the current Jzvd player. Most tests enter through
 * open, which sends the same extras as the nearby-gym grid and closes the first page's coupon
 * offer. The Players helpers bind a page or a row, find the showing popup, send dialog text, pick
 * a share target and let pending work settle.
 */
package com.quavitix.duoli.player;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.service.WebSocketService;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.Jzvd;

import static com.quavitix.duoli.player.Players.choose;
import static com.quavitix.duoli.player.Players.page;
import static com.quavitix.duoli.player.Players.popup;
import static com.quavitix.duoli.player.Players.row;
import static com.quavitix.duoli.player.Players.send;
import static com.quavitix.duoli.player.Players.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop-video feed (HomeGymnasiumVideoActivity), opened from the nearby-gym grid: H20-H29. */
@RunWith(RobolectricTestRunner.class)
public class GymPlayerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        AppRun.logIn(server, 2);
        // a new process: the coupon of the first page is offered once
        HomeGymnasiumVideoActivity.isFirstOpen = true;
        // Jzvd.CURRENT_JZVD is static, so it is cleared here; otherwise the assertSame checks
        // could see a player left over from an earlier test.
        Jzvd.releaseAllVideos();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent the nearby-gym grid sends for a tapped video. */
    private static HomeGymnasiumVideoActivity open(int videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeGymnasiumVideoActivity.class);
        intent.putExtra("fic_id", "-1");
        intent.putExtra("search", "");
        intent.putExtra("videoId", videoId);
        intent.putExtra("shopId", 1);
        intent.putExtra("type", "gym");
        HomeGymnasiumVideoActivity feed = Players.open(HomeGymnasiumVideoActivity.class, intent);
        // With isFirstOpen set, the first page offers its coupon in a popup. Closing it leaves a
        // test starting with no popup, and the coupon test relies on it being gone.
        if (popup() != null) popup().dismiss();
        return feed;
    }

    @Test
    public void theFeedOpensOnTheTappedVideoPlaysTheSnappedPageAndPages() {
        Players.copies(server, "shop_videos", 5, 20);
        HomeGymnasiumVideoActivity feed = open(1);
        View first = page(feed, 0);
        assertEquals(Arrays.asList("力量健身馆", "关注", "器械区开放啦", "广东省深圳市南山区科技园科技南路8号",
                "营业时间：08:00-22:00", "￥39.00/时", "说点什么...", "0", "评论 ", "1"), AppRun.texts(first));
        // Binding page 0 makes its player the current one, and it plays the tapped video's file.
        assertSame(first.findViewById(R.id.video_player), Jzvd.CURRENT_JZVD);
        assertTrue(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().endsWith("/files/sv1.mp4"));
        // Binding page 2 moves the current player to that page, so only the snapped page plays.
        assertSame(page(feed, 2).findViewById(R.id.video_player), Jzvd.CURRENT_JZVD);
        // 13 videos, 4 shop ads and the tapped video; then the 11 left of the 24, none twice
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        // 13 + 4 + 1 = 18, as the comment above counts.
        assertEquals(18, pages.getAdapter().getItemCount());
        SmartRefreshLayout refresh = feed.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        Players.settle();
        // Loading more adds the 11 remaining videos: 18 + 11 = 29.
        assertEquals(29, pages.getAdapter().getItemCount());
        refresh.autoRefresh();
        Players.settle();
        // A refresh rebuilds the list without the tapped video: 13 videos and 4 shop ads make 17.
        assertEquals(17, pages.getAdapter().getItemCount());
    }

    @Test
    public void theFollowedFeedShowsTheFollowedShopsVideos() {
        server.db.mark("follow:1:2:2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeGymnasiumVideoActivity.class);
        intent.putExtra("type", "attention");
        intent.putExtra("videoId", 5);
        HomeGymnasiumVideoActivity feed = Players.open(HomeGymnasiumVideoActivity.class, intent);
        // Three pages come for the followed shop, and no extras beyond type and videoId are
        // needed.
        assertEquals(3, ((RecyclerView) feed.findViewById(R.id.rv_video)).getAdapter().getItemCount());
        assertTrue(AppRun.texts(page(feed, 0)).containsAll(Arrays.asList("飞跃瑜伽", "已关注", "夜跑俱乐部")));
    }

    @Test
    public void aLaterPageThatFailedOrCameWithoutAdsIsStillAdded() {
        Players.copies(server, "shop_videos", 5, 20);
        HomeGymnasiumVideoActivity feed = open(1);
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        SmartRefreshLayout refresh = feed.findViewById(R.id.refreshLayout);
        StubServer.Handler real = server.handler("user_shopvideo/jwlook");
        // Every load-more request now fails with the server's message.
        server.route("user_shopvideo/jwlook", req -> { throw new StubServer.Fail(1, "失败"); });
        refresh.autoLoadMore();
        Players.settle();
        // The server's message reaches the user as a toast.
        assertEquals("失败", AppRun.toast());
        // The failure still ends the loading state; otherwise no further load-more could start.
        assertFalse(refresh.isLoading());
        server.route("user_shopvideo/jwlook", real);
        // the ad service answers with no ads
        ReflectionHelpers.setField(feed, "mTTAdNative", Proxy.newProxyInstance(TTAdNative.class.getClassLoader(), new Class<?>[]{TTAdNative.class},
                (proxy, method, args) -> { ((TTAdNative.NativeExpressAdListener) args[1]).onNativeExpressAdLoad(new ArrayList<>()); return null; }));
        refresh.autoLoadMore();
        Players.settle();
        // Even with no ads, the later page still adds its 11 videos, as in the first test: 29.
        assertEquals(29, pages.getAdapter().getItemCount());
    }

    @Test
    public void shopAdsThatFailOrHoldANullGroupStillBringTheVideos() {
        Players.copies(server, "shop_videos", 5, 20);
        StubServer.Handler real = server.handler("user_shop/getNewShopAdvertis");
        // The shop-ad request fails from the first load onward, so the feed has to fall back to
        // videos alone.
        server.route("user_shop/getNewShopAdvertis", req -> { throw new StubServer.Fail(1, "失败"); });
        HomeGymnasiumVideoActivity feed = open(1);
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        // 13 videos and the tapped one, no shop ads
        assertEquals(14, pages.getAdapter().getItemCount());
        // The second route wraps the real answer and only adds a null value under the key grsp2,
        // so every other ad group stays intact.
        server.route("user_shop/getNewShopAdvertis", req -> {
            JsonObject groups = real.handle(req).getAsJsonObject("data");
            groups.add("grsp2", JsonNull.INSTANCE);
            return StubServer.ok(groups);
        });
        ((SmartRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoRefresh();
        // Scrolling two page heights after the refresh binds the later pages before the count is
        // read.
        pages.scrollBy(0, 2 * pages.getHeight());
        Players.settle();
        // The 4 shop ads come back despite the null group, giving the same 17 as a normal refresh.
        assertEquals(13 + 4, pages.getAdapter().getItemCount());
    }

    @Test
    public void aFeedOfOneVideoShowsIt() {
        server.db.mark("follow:1:3:2");
        // Removing shop_videos row 6 leaves one video for the followed shop, so the feed has a
        // single page.
        server.db.delete("shop_videos", server.db.get("shop_videos", 6));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeGymnasiumVideoActivity.class);
        intent.putExtra("type", "attention");
        HomeGymnasiumVideoActivity feed = Players.open(HomeGymnasiumVideoActivity.class, intent);
        assertTrue(AppRun.texts(page(feed, 0)).contains("私教体验"));
    }

    @Test
    public void aTappedVideoThatIsGoneLeavesNoBlankFirstPage() {
        // Video 99 does not exist, so the detail request fails.
        View first = page(open(99), 0);
        // The server's error is shown as the only toast.
        assertEquals(Arrays.asList("数据不存在"), toast());
        // The first page is filled from the feed's videos instead of staying empty.
        assertTrue(AppRun.texts(first).contains("器械区开放啦"));
    }

    @Test
    public void aLikeCountsAndTellsTheGridAndASecondTakesItBack() {
        // Players.told collects the intents sent under this action, so the grid's update can be
        // checked.
        List<Intent> told = Players.told("GymnasiumCallback");
        View first = page(open(1), 0);
        first.findViewById(R.id.ll_awesomes).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("点赞成功"), toast());
        // The first text in the like button is its count.
        assertEquals("1", AppRun.texts(first.findViewById(R.id.ll_awesomes)).get(0));
        assertEquals(1, server.db.get("shop_videos", 1).get("thumbs_up").getAsInt());
        // The grid is told the new count, so it can update without reloading.
        assertEquals(1, told.get(0).getIntExtra("thumbs_up", -1));
        first.findViewById(R.id.ll_awesomes).performClick();
        AppRun.drain();
        assertEquals("0", AppRun.texts(first.findViewById(R.id.ll_awesomes)).get(0));
        assertEquals(0, server.db.get("shop_videos", 1).get("thumbs_up").getAsInt());
        // The default is true, so this passes only if the second intent carries false.
        assertFalse(told.get(1).getBooleanExtra("is_thumbs_up", true));
    }

    @Test
    public void commentsListWithRepliesTakeANewCommentAReplyAndALikeWithPoints() {
        View first = page(open(1), 0);
        first.findViewById(R.id.ll_comments).performClick();
        AppRun.drain();
        // The comment list lives in a PopupWindow, not in the page.
        RecyclerView list = popup().getContentView().findViewById(R.id.popup_window_recycler_view);
        // The seeded comment is followed by its reply as a separate row, so row 1 is the comment
        // and row 2 the reply.
        assertEquals(Arrays.asList("评论", "瑜伽老师", "27", "Lv2", "环境很好 2026-12-05 10:00", "力量馆主回复瑜伽老师：欢迎来体验", "2026-12-05 11:00"),
                AppRun.texts(list));
        // Tapping the comment text on row 1 opens the reply dialog for that comment; send types
        // the text and submits it.
        row(list, 1).findViewById(R.id.tv_comments).performClick();
        send("周末去");
        assertEquals(Arrays.asList("回复成功"), toast());
        // The new reply appears at row 3, after the reply already under that comment.
        assertTrue(AppRun.texts(row(list, 3)).contains("瑜伽老师回复瑜伽老师：周末去"));
        row(list, 1).findViewById(R.id.ll_awesome).performClick();
        AppRun.drain();
        // The like answers with a points popup instead of a toast.
        assertEquals(Arrays.asList("恭喜获得1积分"), AppRun.texts(popup().getContentView()));
        assertEquals(1, server.db.get("comments", 1).get("thumbs_up").getAsInt());
        first.findViewById(R.id.tv_comment).performClick();
        send("新器械不错");
        assertEquals(Arrays.asList("评论成功"), toast());
        // The page's count rises from 1 to 2 without reloading the page.
        assertEquals(Arrays.asList("评论 ", "2"), AppRun.texts(first.findViewById(R.id.ll_comments)));
        first.findViewById(R.id.tv_comment).performClick();
        send("教练专业");
        assertEquals(Arrays.asList("评论 ", "3"), AppRun.texts(first.findViewById(R.id.ll_comments)));
        // The first new comment is stored under id 3, so the second did not replace it.
        assertEquals("新器械不错", server.db.get("comments", 3).get("content").getAsString());
    }

    @Test
    public void aReplyToAReplyGoesUnderTheSameComment() {
        View first = page(open(1), 0);
        first.findViewById(R.id.ll_comments).performClick();
        AppRun.drain();
        RecyclerView list = popup().getContentView().findViewById(R.id.popup_window_recycler_view);
        // Row 2 is a reply; tapping the row itself answers it.
        row(list, 2).performClick();
        send("几点开门");
        // The stored reply points at comment 1, the comment the tapped reply sits under, and not
        // at that reply.
        assertEquals(1, server.db.get("replies", 2).get("comment_id").getAsInt());
        // The new reply is drawn at row 3, under the same comment.
        assertTrue(AppRun.texts(row(list, 3)).get(0).endsWith("：几点开门"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        View first = page(open(1), 0);
        first.findViewById(R.id.tv_comment).performClick();
        // A comment of only spaces counts as empty.
        send("   ");
        // The input dialog stays open, and no comment request reaches the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests("user_shop/addVideoComment").isEmpty());
    }

    @Test
    public void followThenUnfollowTheShop() {
        View first = page(open(1), 0);
        first.findViewById(R.id.tv_attention).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("已关注"), AppRun.texts(first.findViewById(R.id.tv_attention)));
        // The follow is stored on the server, and a second tap removes it.
        assertTrue(server.db.marked("follow:1:1:2"));
        first.findViewById(R.id.tv_attention).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("关注"), AppRun.texts(first.findViewById(R.id.tv_attention)));
        assertFalse(server.db.marked("follow:1:1:2"));
    }

    @Test
    public void theShopsPictureOpensTheShop() {
        // Video 2 belongs to shop 2, while open always passes shopId 1.
        HomeGymnasiumVideoActivity feed = open(2);
        page(feed, 0).findViewById(R.id.iv_head_img).performClick();
        Intent shop = shadowOf(feed).getNextStartedActivity();
        assertEquals(BusinessMainActivity.class.getName(), shop.getComponent().getClassName());
        // The shop id comes from the video's own data, not from the Intent's shopId extra.
        assertEquals(2, shop.getIntExtra("shopId", 0));
    }

    @Test
    public void aShopAdWithoutTextSharesTheShopsPage() {
        Players.copies(server, "shop_videos", 5, 12);
        // Clearing the ad's text is the case under test: such an ad has no coupon block, and its
        // share falls back to the shop's page.
        server.db.get("shop_ads", 1).addProperty("content", "");
        HomeGymnasiumVideoActivity feed = open(1);
        // Page 4 is a shop ad and not a video.
        View ad = page(feed, 4);
        assertEquals(Arrays.asList("力量健身馆", "关注", "到店有礼1", "评论 ", "分享"), AppRun.texts(ad));
        List<SendMessageToWX.Req> sent = Players.weChat();
        ad.findViewById(R.id.ll_share_now).performClick();
        // Choice 0 is a chat, so the request goes to a single session.
        choose(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        // The shared page is the shop's page for shop id 1, titled with the shop's name.
        assertEquals("https://h5.app-host.example/app/sj_index.html?id=1", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("力量健身馆", sent.get(0).message.title);
    }

    @Test
    public void aPagesCouponIsOfferedWhenItSettlesAndShowsOnThatPageOnceClaimed() {
        HomeGymnasiumVideoActivity feed = open(1);
        // open() closed the first page's offer; the same video comes again as the feed's first
        View second = page(feed, 1);
        PopupWindow offer = popup();
        assertEquals(Arrays.asList("优惠券", "20元", "满100元可用", "立即领取"), AppRun.texts(offer.getContentView()));
        offer.getContentView().findViewById(R.id.ll_quickly_receive).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("领取成功"), toast());
        // The offer closes once the coupon is claimed.
        assertFalse(offer.isShowing());
        // The claimed coupon now shows on the page, with use and share actions.
        assertEquals(Arrays.asList("20元", "满100元可用", "去使用", "一键分享"), AppRun.texts(second.findViewById(R.id.ll_coupon)));
        // The server records ticket 1 for the user.
        assertEquals(1, server.db.table("user_tickets").get(0).get("ticket_id").getAsInt());
    }

    @Test
    public void aCouponClaimedTwiceIsRefusedWithTheServersWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeGymnasiumVideoActivity.class);
        intent.putExtra("type", "gym");
        intent.putExtra("videoId", 1);
        // Players.open is used directly, so the first page's offer is still showing and can be
        // claimed.
        HomeGymnasiumVideoActivity feed = Players.open(HomeGymnasiumVideoActivity.class, intent);
        popup().getContentView().findViewById(R.id.ll_quickly_receive).performClick();
        AppRun.drain();
        // the same video again on the next page
        page(feed, 1);
        PopupWindow again = popup();
        again.getContentView().findViewById(R.id.ll_quickly_receive).performClick();
        AppRun.drain();
        // The second claim shows the server's refusal as a toast.
        assertEquals(Arrays.asList("您已领取过该优惠券"), toast());
        // The popup closes on failure as well.
        assertFalse(again.isShowing());
        // Exactly one ticket row exists, so the refused claim added nothing.
        assertEquals(1, server.db.table("user_tickets").size());
    }

    @Test
    public void sharingToMomentsEarnsTheCoupon() {
        List<SendMessageToWX.Req> sent = Players.weChat();
        View first = page(open(1), 0);
        first.findViewById(R.id.tv_on_click_share).performClick();
        AppRun.drain();
        // Choice 1 is Moments, which the timeline scene below confirms.
        choose(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        // Sharing the coupon points at its activity page with id 1.
        assertEquals("https://h5.app-host.example/app/sj_activity_details.html?id=1", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("优惠券分享", sent.get(0).message.title);
        // The share itself earns the coupon: a ticket now belongs to user 2, the user setUp logs
        // in.
        assertEquals(2, server.db.table("user_tickets").get(0).get("uid").getAsInt());
    }

    @Test
    public void useTheCouponOpensTheShopsWorkoutPage() {
        HomeGymnasiumVideoActivity feed = open(1);
        page(feed, 0).findViewById(R.id.ll_to_use).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The coupon's use action opens the shop's workout page with shop_id 1 in a
        // WebViewActivity.
        assertEquals("https://h5.app-host.example/app/sj_motion.html?shop_id=1", next.getStringExtra("url"));
    }

    @Test
    public void theShopScanningThePagesCodeOpensTheWorkoutOnce() throws Exception {
        // Clearing the static id lets the loop below tell when the service has registered.
        WebSocketService.clientId = "";
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create();
        // The loop waits up to 200 × 10 ms, about two seconds, for the socket to set a client id.
        for (int i = 0; i < 200 && WebSocketService.clientId.isEmpty(); i++) Thread.sleep(10);
        // a feed opened and closed before does not answer the scan
        Robolectric.buildActivity(HomeGymnasiumVideoActivity.class, new Intent().putExtra("type", "gym")).setup().pause().stop().destroy();
        HomeGymnasiumVideoActivity feed = open(1);
        String code = Players.qr(page(feed, 0).findViewById(R.id.iv_shop_QRcode));
        // The QR code carries the socket's client id, which is how the scan reaches this device.
        assertTrue(code, code.contains("user_id=" + WebSocketService.clientId + "&"));
        Players.scan(code, feed);
        // A scan closes the feed and marks order 1 with status 1 on the server.
        assertTrue(feed.isFinishing());
        assertEquals(1, server.db.get("orders", 1).get("status").getAsInt());
        Intent workout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The workout detail page opens for order 1.
        assertEquals("https://h5.app-host.example/app/sj_motion_detail.html?id=1&pay_card=1", workout.getStringExtra("url"));
        // No second activity was started, so the destroyed feed did not answer the scan.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Destroying the service here ends the socket that was created for this test.
        socket.destroy();
    }
}
