/*
 * Drives the single shop-video screen under Robolectric against a stub server. It covers the
 * layout, likes, comments and replies, following, the shop link, coupon claims, sharing and the
 * gym QR code. setUp logs in, clears any leftover player, and builds the screen for video 1
 * through a kept controller, so a test can later pause, stop and destroy it. Taps go through
 * tap(), which drains after each click. The gym test reads the QR code from the popup's image and
 * opens its address as the shop's scanner would, then waits for the server's push to close the
 * screen.
 */
package com.quavitix.duoli.player;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeVideoActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import static com.quavitix.duoli.player.Players.choose;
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

/** One shop video (HomeVideoActivity), opened from the shop page's video tab: H36-H44. */
@RunWith(RobolectricTestRunner.class)
public class ShopPlayerTest {

    /**
     * A new stub server for each test; its db holds the likes, follows, comments, tickets and
     * orders the tests read back.
     */
    private StubServer server;
    /**
     * Kept so a test can drive the screen's lifecycle past setup, as the like test does when it
     * destroys the screen.
     */
    private ActivityController<HomeVideoActivity> controller;
    /**
     * The screen built in setUp; the missing-video test replaces it with its own.
     */
    private HomeVideoActivity video;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // ButterKnife's tap debounce is static: a test that ended before it re-armed leaves taps dead
        AppRun.logIn(server, 2);
        // Jzvd keeps its current player statically, so a player left from an earlier test must be
        // released before the assertSame checks.
        Jzvd.releaseAllVideos();
        // the Intent the shop page's video tab sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeVideoActivity.class).putExtra("videoId", 1);
        // setup() takes the screen through resume, so the video starts before any test body runs.
        controller = Robolectric.buildActivity(HomeVideoActivity.class, intent).setup();
        video = controller.get();
        // Answers the screen's first requests so the video, shop and coupon are bound when each
        // test begins.
        AppRun.drain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a view bound by ButterKnife and lets its debounce re-arm. */
    private void tap(int id) {
        video.findViewById(id).performClick();
        AppRun.drain();
    }

    private List<String> texts(int id) {
        return AppRun.texts(video.findViewById(id));
    }

    @Test
    public void theVideoPlaysWithItsShopAndCoupon() {
        // The whole window's texts in order, including the coupon's 20元 and its condition, 0 likes
        // and 1 comment already on the video.
        assertEquals(Arrays.asList("力量健身馆", "关注", "去健身房", "器械区开放啦", "20元", "满100元可用", "去使用", "一键分享",
                "说点什么...", "赞 ", "0", "评论 ", "1", "分享"), AppRun.texts(video.getWindow().getDecorView()));
        assertSame(video.findViewById(R.id.video_player), Jzvd.CURRENT_JZVD);
        assertTrue(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().endsWith("/files/sv1.mp4"));
    }

    @Test
    public void aLikeCountsAndItsReloadLeavesNoPlayerRunningAfterTheScreen() {
        // The data source is kept to prove the like does not set the player up again.
        JZDataSource playing = Jzvd.CURRENT_JZVD.jzDataSource;
        tap(R.id.ll_awesomes);
        assertSame(playing, Jzvd.CURRENT_JZVD.jzDataSource); // the video goes on, not set up again
        assertEquals(Arrays.asList("点赞成功"), toast());
        assertEquals(Arrays.asList("赞 ", "1"), texts(R.id.ll_awesomes));
        assertEquals(1, server.db.get("shop_videos", 1).get("thumbs_up").getAsInt());
        // Tears the screen down after the like; the reload it triggers must not leave a player
        // running.
        controller.pause().stop().destroy();
        // Three seconds of main-looper time let any delayed work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void commentsListACommentCountsUpAndAReplyIsListed() {
        // Two comments added to the one already there bring the count from 1 to 3.
        tap(R.id.tv_comment);
        send("好地方");
        tap(R.id.tv_comment);
        send("再来");
        assertEquals(Arrays.asList("评论成功"), toast());
        assertEquals(Arrays.asList("评论 ", "3"), texts(R.id.ll_comments));
        tap(R.id.ll_comments);
        RecyclerView list = popup().getContentView().findViewById(R.id.popup_window_recycler_view);
        // Row 4 is the second new comment, its text followed by the creation date stored for
        // comment 4.
        assertEquals(Arrays.asList("瑜伽老师", "27", "Lv2", "再来 " + server.db.get("comments", 4).get("createdate").getAsString()), AppRun.texts(row(list, 4)));
        row(list, 4).findViewById(R.id.tv_comments).performClick();
        // The reply goes through the same input dialog, opened from the comment's row.
        send("几点关门");
        assertEquals(Arrays.asList("回复成功"), toast());
        // The reply is listed as the next row, 5, and its first text names the replier and the
        // person replied to.
        assertEquals(Arrays.asList("瑜伽老师回复瑜伽老师：几点关门"), AppRun.texts(row(list, 5)).subList(0, 1));
    }

    @Test
    public void followTheShop() {
        // Following the shop switches the label and leaves a follow mark in the stub db.
        tap(R.id.tv_attention);
        assertEquals(Arrays.asList("已关注"), texts(R.id.tv_attention));
        assertTrue(server.db.marked("follow:1:1:2"));
    }

    @Test
    public void theShopsPictureOpensTheShop() {
        // The shop picture starts the shop's main screen with shopId 1.
        tap(R.id.iv_head_img);
        Intent shop = shadowOf(video).getNextStartedActivity();
        assertEquals(BusinessMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("shopId", 0));
    }

    // rule: a video that did not load (it is gone) leaves the shop, follow and gym taps doing nothing
    @Test
    public void tapsOnAVideoThatDidNotLoadDoNothing() {
        // Video 99 does not load, so the taps below hit a screen with no shop behind them.
        video = Robolectric.buildActivity(HomeVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeVideoActivity.class).putExtra("videoId", 99)).setup().get();
        AppRun.drain();
        tap(R.id.iv_head_img);
        tap(R.id.tv_attention);
        tap(R.id.tv_go_gym);
        // No screen started and no follow request sent, so each tap was ignored.
        assertNull(shadowOf(video).getNextStartedActivity());
        assertTrue(server.requests("user_shop/follow").isEmpty());
    }

    @Test
    public void theCouponIsClaimedOnceAndASecondClaimIsRefused() {
        // The use button opens the coupon popup with its value, condition and claim button.
        tap(R.id.tv_to_use);
        PopupWindow offer = popup();
        assertEquals(Arrays.asList("优惠券", "20元", "满100元可用", "立即领取"), AppRun.texts(offer.getContentView()));
        offer.getContentView().findViewById(R.id.ll_quickly_receive).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("领取成功"), toast());
        // A successful claim closes the popup.
        assertFalse(offer.isShowing());
        tap(R.id.tv_to_use);
        popup().getContentView().findViewById(R.id.ll_quickly_receive).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("您已领取过该优惠券"), toast());
        // The refused second claim adds no ticket, leaving one row in user_tickets.
        assertEquals(1, server.db.table("user_tickets").size());
    }

    @Test
    public void sharingToFriendsEarnsTheCoupon() {
        // The fake WeChat API is installed first, so the share request is collected in sent.
        List<SendMessageToWX.Req> sent = Players.weChat();
        tap(R.id.tv_on_click_share);
        // Row 0 is friends, which must map to WXSceneSession.
        choose(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("https://h5.app-host.example/app/sj_activity_details.html?id=1", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("快来领取优惠券", sent.get(0).message.description);
        // Sharing to friends alone claims the coupon: one ticket row, without the claim popup.
        assertEquals(1, server.db.table("user_tickets").size());
    }

    @Test
    public void goToTheGymShowsTheShopAndACodeWhoseScanOpensTheWorkout() throws Exception {
        tap(R.id.tv_go_gym);
        // The popup is filled only after its data and code arrive on other threads, so the test
        // waits for the QR image view rather than a fixed time.
        Players.until(() -> popup() != null && popup().getContentView().findViewById(R.id.iv_shop_QRcode) != null);
        PopupWindow gym = popup();
        assertTrue(AppRun.texts(gym.getContentView()).containsAll(Arrays.asList("力量健身馆", "广东省深圳市南山区科技南路8号",
                "营业时间：08:00-22:00", "面积 800m", "￥39.00")));
        // Decodes the code drawn in the popup and opens its address; scan returns once the screen
        // is finishing.
        Players.scan(Players.qr(gym.getContentView().findViewById(R.id.iv_shop_QRcode)), video);
        assertTrue(video.isFinishing());
        // The scan marks order 1 with status 1 on the server.
        assertEquals(1, server.db.get("orders", 1).get("status").getAsInt());
        // The workout page is started for video 1 with pay_card=1.
        assertEquals("https://www.app.example/demoapp/sj_motion_detail.html?id=1&pay_card=1",
                shadowOf(video).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void shareNowSaysItIsShared() {
        tap(R.id.ll_share_now);
        // The share popup's 我知道 button both confirms and closes it.
        popup().getContentView().findViewById(R.id.iv_i_know).performClick();
        assertEquals(Arrays.asList("分享成功"), toast());
        assertFalse(popup().isShowing());
    }
}
