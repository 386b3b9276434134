/*
 * Robolectric tests of the user-videos home page, each run against its own StubServer that setUp
 * starts and tearDown stops. A test seeds or reroutes the server's data and opens MainActivity
 * through Home, then checks list titles, toasts, started Intents and recorded requests.
 * AppRun.drain and the shadowed main looper move queued and delayed work forward before each
 * assertion. Most tests drive HomePersonalFragmentCopy, which a home tab holds. The last two host
 * HomePersonalFragment directly, and that page shows 10 videos per page where the copy shows 13.
 */
package com.quavitix.duoli.home;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseUrlActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseVideoActivity;
import com.quavitix.duoli.ui.home.HomePersonalFragment;
import com.quavitix.duoli.ui.home.HomePersonalFragmentCopy;
import com.quavitix.duoli.ui.home.HomePersonalVideoActivityCopy;
import com.quavitix.duoli.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The user videos page (home page 2, 视频): H14-H19. */
@RunWith(RobolectricTestRunner.class)
public class HomePersonalTest {

    /**
     * Created fresh for each test. Tests edit its db tables, files and routes before or while the
     * page loads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Home.freshProcess();
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        // Stopping it here means the next test's setUp starts a new server with its own data.
        server.stop();
    }

    /** Adds user videos in Nanshan, so that page 1 (13 videos) is full. */
    private void addVideos(int count) {
        // Each copy is a deep copy of user_videos row 1, so it keeps that row's area and fields
        // and only its content changes, to 加练1 through 加练count. With the six seeded videos, count
        // 10 gives 16 videos: 13 on page 1 and 3 left for page 2.
        for (int i = 1; i <= count; i++) {
            // deepCopy keeps the edit off row 1 itself, which later tests still read as the
            // template.
            JsonObject video = server.db.get("user_videos", 1).deepCopy();
            video.addProperty("content", "加练" + i);
            server.db.insert("user_videos", video);
        }
    }

    @Test
    public void pageOneMixesInTheShopAdsAndLaterPagesAppend() {
        MainActivity activity = Home.open();
        HomePersonalFragmentCopy page = Home.page(activity, HomePersonalFragmentCopy.class);
        RecyclerView list = Home.list(page);
        // Before any videos are added, the six seeded videos fit on page 1 in this order, with no
        // shop ads among them.
        assertEquals(Arrays.asList("坚持第1天", "坚持第2天", "坚持第3天", "坚持第4天", "坚持第5天", "坚持第6天"), Home.titles(list));
        addVideos(10);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        // The 10 new videos only appear after the page reloads, which this refresh triggers.
        refresh.autoRefresh();
        AppRun.drain();
        List<String> titles = Home.titles(list);
        // 17 is the 13 videos of page 1 plus 4 shop ads.
        assertEquals(17, titles.size());
        // Ads fill every fourth row. That gives 3 videos and an ad, four times over (indexes 3, 7,
        // 11, 15), then the 13th video at index 16.
        assertEquals(Arrays.asList("到店有礼1", "到店有礼2", "到店有礼3", "到店有礼4"),
                Arrays.asList(titles.get(3), titles.get(7), titles.get(11), titles.get(15)));
        refresh.autoLoadMore();
        AppRun.drain();
        // Advances the clock 200 ms so the delayed feed-ad request runs. It fails, so it adds no
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the feed ads load late, and fail
        StubServer.Req more = Home.last(server, "user_video/getVideoList");
        assertEquals("2", more.param("page"));
        titles = Home.titles(list);
        // 17 + 3 = 20. The set size below equals the list size, so no title repeats across the two
        // pages.
        assertEquals(20, titles.size());  // the 3 videos left, none shown twice
        assertEquals(20, new HashSet<>(titles).size());
    }

    @Test
    public void anEmptyAnswerIsTakenAsAServerError() {
        // The endpoint then answers with no body at all. The page shows the generic server-error
        // toast and no videos either.
        server.db.files.put("user_shop/getNewShopAdvertis", new byte[0]);  // a 200 answer without a body
        MainActivity activity = Home.open();
        assertEquals("服务器出错，请稍后重试", AppRun.toast());
        assertEquals(0, Home.titles(Home.list(Home.page(activity, HomePersonalFragmentCopy.class))).size());
    }

    @Test
    public void aCategoryTabFiltersTheVideos() {
        MainActivity activity = Home.open();
        HomePersonalFragmentCopy page = Home.page(activity, HomePersonalFragmentCopy.class);
        ((TabLayout) page.getView().findViewById(R.id.sort_bar_title)).getTabAt(2).select();
        // Selecting the tab sends a new video request, and drain lets its answer reach the list.
        AppRun.drain();
        // Tab index 2 keeps three of the six seeded videos. The other three do not match that
        // tab's category.
        assertEquals(Arrays.asList("坚持第2天", "坚持第4天", "坚持第6天"), Home.titles(Home.list(page)));
    }

    @Test
    public void aPickedAreaIsSentAndAnAreaWithoutVideosLeavesNoRow() {
        // Only this copy lies in 北京市/东城区, so picking that area must return exactly one row.
        JsonObject video = server.db.get("user_videos", 1).deepCopy();
        video.addProperty("content", "东城晨跑");
        video.addProperty("province", "北京市");
        video.addProperty("city", "北京市");
        video.addProperty("area", "东城区");
        server.db.insert("user_videos", video);
        MainActivity activity = Home.open();
        HomePersonalFragmentCopy page = Home.page(activity, HomePersonalFragmentCopy.class);
        // pickArea chooses the option at the given index. The label then shows the district alone.
        Home.pickArea(page.getView().findViewById(R.id.ll_choose_area), 0);  // 北京市 北京市 东城区
        assertEquals(Arrays.asList("东城晨跑"), Home.titles(Home.list(page)));
        assertEquals("东城区", ((TextView) page.getView().findViewById(R.id.tv_choose_area)).getText().toString());
        Home.pickArea(page.getView().findViewById(R.id.ll_choose_area), 1);  // 北京市 北京市 西城区
        // 西城区 has no videos. The old row is removed rather than kept, and the page shows the 暂无数据
        // toast.
        assertEquals(0, Home.titles(Home.list(page)).size());
        assertEquals("暂无数据", AppRun.toast());
    }

    @Test
    public void anItemOpensItsPlayerOrItsAd() {
        addVideos(10);
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomePersonalFragmentCopy.class));
        // View.NO_ID names no child view, unlike R.id.ll_like and R.id.iv_head_img in the tests
        // below. A plain video opens the player with its id, the seeded area 南山区 and category "0",
        // as no category tab is picked.
        Home.tap(list, 0, View.NO_ID);
        Intent intent = Home.started(activity);
        assertEquals(HomePersonalVideoActivityCopy.class.getName(), intent.getComponent().getClassName());
        assertEquals("personalVedio", intent.getStringExtra("type"));
        assertEquals(1, intent.getIntExtra("videoId", 0));
        assertEquals("南山区", intent.getStringExtra("area"));
        assertEquals("0", intent.getStringExtra("cate_id"));
        // Row 3 is the first shop ad and row 7 the second. Their kinds differ, so one opens the
        // video ad screen and the other the URL ad screen, each with its own ad id.
        Home.tap(list, 3, View.NO_ID);
        intent = Home.started(activity);
        assertEquals(HomeAdvertiseVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("videoId", 0));
        Home.tap(list, 7, View.NO_ID);
        intent = Home.started(activity);
        assertEquals(HomeAdvertiseUrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("videoId", 0));
    }

    @Test
    public void aLikeCounts() {
        // The like is made while user 4 is logged in.
        AppRun.logIn(server, 4);
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomePersonalFragmentCopy.class));
        Home.tap(list, 0, R.id.ll_like);
        // The server's thumbs_up for video 1 goes from 0 to 1, and the row's count shows the same
        // number.
        assertEquals(1, server.db.get("user_videos", 1).get("thumbs_up").getAsInt());
        assertEquals("1", Home.likes(list, 0));
    }

    @Test
    public void theAuthorOpensTheUserPageOrTheShopPage() {
        addVideos(10);
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomePersonalFragmentCopy.class));
        // Row 1 is a user video, so its author image opens the profile web page for user id 2. No
        // one logs in here, and the token parameter stays empty.
        Home.tap(list, 1, R.id.iv_head_img);
        Intent intent = Home.started(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://h5.example/web/sj_my_info.html?id=2&token=", intent.getStringExtra("url"));
        // Row 3 is a shop ad, so the same image opens the shop page for shop 1.
        Home.tap(list, 3, R.id.iv_head_img);
        intent = Home.started(activity);
        assertEquals(BusinessMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("shopId", 0));
    }

    @Test
    public void aFailedAnswerStillShowsTheVideosOrEndsTheLoading() {
        addVideos(10);
        // Kept so the real handler can be put back once the failure has been seen.
        StubServer.Handler ads = server.handler("user_shop/getNewShopAdvertis");
        server.route("user_shop/getNewShopAdvertis", req -> { throw new StubServer.Fail(1, "失败"); });
        HomePersonalFragmentCopy page = Home.page(Home.open(), HomePersonalFragmentCopy.class);
        // The ad failure does not block the video list: 13 videos show with no ads mixed in.
        assertEquals(13, Home.titles(Home.list(page)).size());  // the videos, without the shop ads
        server.route("user_shop/getNewShopAdvertis", ads);
        StubServer.Handler videos = server.handler("user_video/getVideoList");
        // Now the next page of videos fails instead.
        server.route("user_video/getVideoList", req -> { throw new StubServer.Fail(1, "失败"); });
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        AppRun.drain();
        // The load-more spinner stops even though the request failed. The server's message becomes
        // the toast.
        assertFalse(refresh.isLoading());
        assertEquals("失败", AppRun.toast());
        server.route("user_video/getVideoList", videos);
        refresh.autoLoadMore();
        AppRun.drain();
        // After the handler is restored, the retry asks for page 2 again, so the failed load did
        // not advance the page counter.
        assertEquals("2", Home.last(server, "user_video/getVideoList").param("page"));
    }

    @Test
    public void aRefreshEmptiesTheShownListAtOnce() {
        HomePersonalFragmentCopy page = Home.page(Home.open(), HomePersonalFragmentCopy.class);
        RecyclerView list = Home.list(page);
        // Lays the rows out as child views so the child count below has something to lose.
        Home.layOut(list);
        ((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        Home.frame(list);
        // One frame after the refresh starts, and before its answer is drained, no rows remain.
        assertEquals(0, list.getChildCount());
        AppRun.drain();
        assertEquals(6, Home.titles(list).size());
    }

    @Test
    public void aDestroyedViewRunsNoPendingAdLoadAndLetsGoOfItsReceiver() {
        addVideos(10);
        HomePersonalFragmentCopy page = Home.page(Home.open(), HomePersonalFragmentCopy.class);
        ((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        AppRun.drain();  // page 2 is in; its feed ads are asked for 200 ms later
        // The view goes away before the 200 ms delay ends, so the delayed feed-ad load is still
        // pending.
        Home.dropView(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Once the delay passes, nothing named PersonalCallback was heard.
        assertFalse(Home.heard("PersonalCallback"));
    }

    /** The older video page, which no tab holds today, with its own ad mixing. */
    @Test
    public void theOlderPageTakesNullOrEmptyAdTypes() {
        // 6 seeded videos plus 10 added makes 16, so this page shows 10 on page 1 and 6 on page 2.
        addVideos(10);
        JsonObject ads = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(server.db.get("shop_ads", 2));
        // Of the four ad types, only grsp2 holds an ad. Two are JSON null and one is an empty
        // array.
        ads.add("grsp1", JsonNull.INSTANCE);
        ads.add("grsp2", one);
        ads.add("grsp3", new JsonArray());
        ads.add("grsp4", JsonNull.INSTANCE);
        // The route returns the same ads object on each call, so a later change to it shows in the
        // next answer.
        server.route("user_shop/getNewShopAdvertis", req -> StubServer.ok(ads));
        // No tab holds this page, so Home.host attaches it to the activity.
        HomePersonalFragment page = Home.host(Home.open(), new HomePersonalFragment());
        RecyclerView list = Home.list(page);
        List<String> titles = Home.titles(list);
        assertEquals(13, titles.size());
        // 13 is the 10 videos plus 3 ad slots at 3, 7 and 11. Each slot repeats the single grsp2
        // ad, and the null and empty types are skipped.
        assertEquals(Arrays.asList("到店有礼2", "到店有礼2", "到店有礼2"), Arrays.asList(titles.get(3), titles.get(7), titles.get(11)));
        // Replaces grsp2 through the shared object, so the refresh below sees four empty or null
        // types.
        ads.add("grsp2", new JsonArray());  // every type empty
        ((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        AppRun.drain();
        // With no ads at all, only the 10 videos of page 1 remain.
        assertEquals(10, Home.titles(list).size());
    }

    @Test
    public void theOlderPageShowsTheVideosWithoutAdsAndEndsAFailedLoading() {
        addVideos(10);
        // Ads fail for the whole test, so no ad rows appear on either page.
        server.route("user_shop/getNewShopAdvertis", req -> { throw new StubServer.Fail(1, "失败"); });
        HomePersonalFragment page = Home.host(Home.open(), new HomePersonalFragment());
        assertEquals(10, Home.titles(Home.list(page)).size());
        StubServer.Handler videos = server.handler("user_video/getVideoList");
        server.route("user_video/getVideoList", req -> { throw new StubServer.Fail(1, "失败"); });
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        AppRun.drain();
        assertFalse(refresh.isLoading());
        server.route("user_video/getVideoList", videos);
        refresh.autoLoadMore();
        AppRun.drain();
        assertEquals("2", Home.last(server, "user_video/getVideoList").param("page"));
        // 10 + 6 = 16: the second page adds the remaining videos once the retried load succeeds.
        assertEquals(16, Home.titles(Home.list(page)).size());
    }
}
