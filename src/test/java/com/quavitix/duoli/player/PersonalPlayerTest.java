/*
 * Drives the user-video feed screen under Robolectric against a stub server. It checks what each
 * page shows, which page's player is current, and how likes, comments, follows and shares reach
 * the server and the rest of the app. It also checks how paging copes with failed answers. Each
 * test starts a fresh server, logs in, clears any player left from before, and opens the feed with
 * an Intent. It then walks the pages through the shared Players helpers, which scroll, answer
 * pending requests and run the main looper's timers. Assertions read the stub database back to
 * confirm each server-side effect.
 */
package com.quavitix.duoli.player;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.home.HomePersonalVideoActivityCopy;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-video feed (HomePersonalVideoActivityCopy), opened from the video tab and the followed feed: H30-H35. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPlayerTest {

    /**
     * A new stub server for each test, started in setUp and stopped in tearDown; its db is where
     * the tests read likes, follows, comments and points back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // Every test acts as user 2, whose integral is later checked after a comment like earns a
        // point.
        AppRun.logIn(server, 2);
        // The current player is static state in Jzvd, so one left from an earlier test would make
        // the assertSame checks on Jzvd.CURRENT_JZVD compare against a stale view.
        Jzvd.releaseAllVideos();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent the video tab sends for a tapped video, with the area it shows. */
    private static HomePersonalVideoActivityCopy open(int videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonalVideoActivityCopy.class);
        intent.putExtra("videoId", videoId);
        // The type extra picks which feed the screen loads; the followed-feed test sends
        // "attention" instead and no area.
        intent.putExtra("type", "personalVedio");
        intent.putExtra("province", "广东省");
        intent.putExtra("city", "深圳市");
        intent.putExtra("area", "南山区");
        // Players.open sets the activity up and then settles it, so the first answer has been
        // fetched and its pages bound before this returns.
        return Players.open(HomePersonalVideoActivityCopy.class, intent);
    }

    @Test
    public void theFeedOpensOnTheTappedVideoWithShopAdsAndPages() {
        // Eight copies of video 6 make the first answer a full page of 13, which is what brings
        // shop ads into the feed.
        Players.copies(server, "user_videos", 6, 8);
        HomePersonalVideoActivityCopy feed = open(3);
        View first = page(feed, 0);
        // The first page is the tapped video 3, not the head of the list, with its like count 2
        // and comment count 0.
        assertEquals(Arrays.asList("搏击教练", "关注", "坚持第3天", "说点什么...", "2", "评论 ", "0"), AppRun.texts(first));
        // Settling on a page starts its player, so that page's own player view must be the current
        // one.
        assertSame(first.findViewById(R.id.video_player), Jzvd.CURRENT_JZVD);
        assertTrue(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().endsWith("/files/uv3.mp4"));
        // Page 4 is a shop ad, known by the shop name, its title and the share button.
        assertTrue(AppRun.texts(page(feed, 4)).containsAll(Arrays.asList("力量健身馆", "到店有礼1", "分享")));
        // Scrolling past the ad to page 5 moves the current player to that page's view.
        assertSame(page(feed, 5).findViewById(R.id.video_player), Jzvd.CURRENT_JZVD);
        // 13 videos, 4 shop ads and the tapped video; then the 1 left of the 14, none twice
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        // Worked count: 1 tapped video + 13 listed + 4 ads = 18.
        assertEquals(18, pages.getAdapter().getItemCount());
        ((SmartRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoLoadMore();
        Players.settle();
        assertEquals(19, pages.getAdapter().getItemCount());
    }

    @Test
    public void theFollowedFeedShowsTheFollowedUsersVideos() {
        // A follow mark in the stub db gives the followed feed an author whose videos it can list.
        server.db.mark("follow:2:1:2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonalVideoActivityCopy.class);
        intent.putExtra("videoId", 4);
        intent.putExtra("type", "attention");
        HomePersonalVideoActivityCopy feed = Players.open(HomePersonalVideoActivityCopy.class, intent);
        // The followed feed holds only 3 pages here, with no copies made.
        assertEquals(3, ((RecyclerView) feed.findViewById(R.id.rv_video)).getAdapter().getItemCount());
        // The author on page 1 is shown as already followed, matching the mark set above.
        assertTrue(AppRun.texts(page(feed, 1)).containsAll(Arrays.asList("力量馆主", "已关注", "坚持第1天")));
    }

    @Test
    public void aLikeCountsAndTellsTheVideoTab() {
        // The receiver is registered before the screen opens, so the broadcast sent on the like is
        // caught and told.get(0) is the first one after this point.
        List<Intent> told = Players.told("PersonalCallback");
        View first = page(open(3), 0);
        first.findViewById(R.id.ll_awesomes).performClick();
        AppRun.drain();
        // The page's own count goes from 2 to 3 without a reload.
        assertEquals("3", AppRun.texts(first.findViewById(R.id.ll_awesomes)).get(0));
        assertEquals(3, server.db.get("user_videos", 3).get("thumbs_up").getAsInt());
        assertTrue(server.db.marked("like:4:3:2"));
        // The broadcast carries the new count, 3, so the video tab can update its grid.
        assertEquals(3, told.get(0).getIntExtra("thumbs_up", -1));
    }

    @Test
    public void aFirstCommentIsListedAndItsLikeEarnsAPoint() {
        View first = page(open(3), 0);
        // Opening comments on a video that has none shows a toast instead of a list.
        first.findViewById(R.id.ll_comments).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("暂无评论"), toast());
        // tv_comment opens the input dialog that send types into.
        first.findViewById(R.id.tv_comment).performClick();
        send("一起练");
        // The page's comment count moves from 0 to 1 once the comment is sent.
        assertEquals(Arrays.asList("评论 ", "1"), AppRun.texts(first.findViewById(R.id.ll_comments)));
        first.findViewById(R.id.ll_comments).performClick();
        AppRun.drain();
        RecyclerView list = popup().getContentView().findViewById(R.id.popup_window_recycler_view);
        // Row 1 holds the new comment, its text followed by the creation date the server stored
        // for comment 3.
        assertEquals(Arrays.asList("瑜伽老师", "27", "Lv2", "一起练 " + server.db.get("comments", 3).get("createdate").getAsString()), AppRun.texts(row(list, 1)));
        // Liking that comment earns the viewer one point, shown in a popup and stored as integral
        // 1 on user 2.
        row(list, 1).findViewById(R.id.ll_awesome).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("恭喜获得1积分"), AppRun.texts(popup().getContentView()));
        assertEquals(1, server.db.get("users", 2).get("integral").getAsInt());
        // Replying to the row uses the same input dialog, and the reply is stored as reply 2.
        row(list, 1).findViewById(R.id.tv_comments).performClick();
        send("明早六点");
        assertEquals("明早六点", server.db.get("replies", 2).get("content").getAsString());
    }

    @Test
    public void followTheAuthor() {
        View first = page(open(3), 0);
        // Following switches the label to 已关注 and leaves a follow mark for the author in the stub
        // db.
        first.findViewById(R.id.tv_attention).performClick();
        AppRun.drain();
        assertEquals(Arrays.asList("已关注"), AppRun.texts(first.findViewById(R.id.tv_attention)));
        assertTrue(server.db.marked("follow:2:3:2"));
    }

    @Test
    public void theAuthorsPictureOpensTheirPage() {
        HomePersonalVideoActivityCopy feed = open(3);
        // The avatar opens a web screen for author 3, with the logged-in user's token appended to
        // the address.
        page(feed, 0).findViewById(R.id.iv_head_img).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/app/sj_my_info.html?id=3&token=" + UserBean.getInstance().token, next.getStringExtra("url"));
    }

    @Test
    public void aLinkAdIsSharedWithItsPicture() throws Exception {
        Players.copies(server, "user_videos", 6, 8);
        HomePersonalVideoActivityCopy feed = open(3);
        // With the copies, page 8 is the second shop ad.
        View ad = page(feed, 8);
        assertTrue(AppRun.texts(ad).contains("到店有礼2"));
        // The fake WeChat API is installed before the share, so every sendReq the SDK gets is
        // collected in sent.
        List<SendMessageToWX.Req> sent = Players.weChat();
        ad.findViewById(R.id.ll_share_now).performClick();
        // Row 0 of the chooser is friends, which must map to WXSceneSession.
        choose(0);
        // the picture is loaded in the background first
        Players.until(() -> !sent.isEmpty());
        // Players.until gives up after 3 s without failing, so a picture that never loaded would
        // fail here at sent.get(0).
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("https://www.shop.example/h5/ad2.html", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("到店有礼2", sent.get(0).message.title);
        assertEquals("到店有礼2，分享领红包", sent.get(0).message.description);
    }

    @Test
    public void failedAnswersStillShowTheVideosOrEndTheLoading() {
        Players.copies(server, "user_videos", 6, 8);
        // The real ads handler is kept so it can be put back after the failure.
        StubServer.Handler ads = server.handler("user_shop/getNewShopAdvertis");
        // Every ads request now fails with code 1 and the message the toast later shows.
        server.route("user_shop/getNewShopAdvertis", req -> { throw new StubServer.Fail(1, "失败"); });
        HomePersonalVideoActivityCopy feed = open(3);
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        assertEquals(14, pages.getAdapter().getItemCount());  // the tapped video and 13, without shop ads
        server.route("user_shop/getNewShopAdvertis", ads);
        StubServer.Handler videos = server.handler("user_video/getVideoList");
        // With ads back, the next page of videos fails instead.
        server.route("user_video/getVideoList", req -> { throw new StubServer.Fail(1, "失败"); });
        SmartRefreshLayout refresh = feed.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        Players.settle();
        // The failure must end the loading state, or load more would stay stuck.
        assertFalse(refresh.isLoading());
        assertEquals(Arrays.asList("失败"), toast());
        server.route("user_video/getVideoList", videos);
        refresh.autoLoadMore();
        Players.settle();
        List<StubServer.Req> asked = server.requests("user_video/getVideoList");
        // The retry still asks for page 2, so the page counter did not move on the failed load.
        assertEquals("2", asked.get(asked.size() - 1).param("page"));
        // 14 + the one remaining video = 15.
        assertEquals(15, pages.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshLetsTheFeedBeScrolledBeforeItsAnswer() {
        HomePersonalVideoActivityCopy feed = open(3);
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        ((SmartRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoRefresh();
        // Two screens of scrolling while the refresh is still unanswered; the refreshed list must
        // still arrive.
        pages.scrollBy(0, 2 * pages.getHeight());
        Players.settle();
        // Without copies, the refreshed feed holds 6 pages.
        assertEquals(6, pages.getAdapter().getItemCount());
    }
}
