/*
 * Drives the community tab of MainActivity against the stub server, covering the posts feed
 * (CommunityDynamicFragmentCopy), the friends' feed (FriendDynamicFragment) and the standalone
 * CommunityDynamicFragment. Results are checked through the rows shown, the stub's database and
 * its request log. openCommunityTab must run first in each test: it logs a seeded user in, builds
 * MainActivity into main and opens the tab, and next, communityPages and the fragment finders all
 * read main. Rows are read by scrolling a RecyclerView, forcing a 1080x1920 layout and collecting
 * visible texts. Taps are checked through the Intent the shadow of main recorded. Some tests swap
 * server routes to make pages fail or ad slots empty.
 */
package com.quavitix.duoli.community;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.Db;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.community.CommunityDynamicFragment;
import com.quavitix.duoli.ui.community.CommunityDynamicFragmentCopy;
import com.quavitix.duoli.ui.community.CommunityFragment;
import com.quavitix.duoli.ui.community.FriendDynamicFragment;
import com.quavitix.duoli.ui.home.HomeAdvertiseVideoActivity;
import com.quavitix.duoli.ui.release.ReleaseActivity;
import com.quavitix.duoli.ui.web.WebVideoActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab: the posts feed with shop ads, the friends' feed, likes and the publish popup. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    private StubServer server;
    /**
     * Null until openCommunityTab sets it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedPlacesShopAdsAndOpensPostsPostersVideosAndAds() {
        RecyclerView feed = openCommunityTab(4);
        // the three posts, newest first; the page is short, so every shop ad goes in at index 3
        assertTrue(row(feed, 0).containsAll(Arrays.asList("力量馆主", "深蹲100个打卡", "0")));
        assertTrue(row(feed, 2).contains("今天的瑜伽课太舒服了"));
        assertTrue(row(feed, 3).containsAll(Arrays.asList("飞跃瑜伽", "广告", "到店有礼4")));
        // Seven rows means the three posts plus four shop ads, 3 + 4 = 7, with the ads stacked
        // from index 3.
        assertEquals(7, feed.getAdapter().getItemCount());

        // Read after login, because the detail URL carries the token.
        String token = UserBean.getInstance().token;
        holder(feed, 0).performClick();
        Intent page = next(WebViewActivity.class);
        // The URL is built from the first post's detail id 9, row position 0, the WebSocketService
        // clientId and the user's token.
        assertEquals("https://www.app-host.example/jubajia/lx_sj_public_detail.html?detail_id=9&position=0&client_id="
                + com.quavitix.duoli.service.WebSocketService.clientId + "&controller=community&token=" + token, page.getStringExtra("url"));
        holder(feed, 0).findViewById(R.id.iv_head_img).performClick();
        assertEquals("https://www.app-host.example/jubajia/sj_my_info.html?id=1", next(WebViewActivity.class).getStringExtra("url"));
        holder(feed, 0).findViewById(R.id.ll_community_imgs).performClick();
        assertEquals(server.url() + "/files/p9.mp4", next(WebVideoActivity.class).getStringExtra("url"));
        // Row 3 is a shop ad: its body opens ad video 4, and its head image opens shop 2 rather
        // than a web page.
        holder(feed, 3).performClick();
        assertEquals(4, next(HomeAdvertiseVideoActivity.class).getIntExtra("videoId", 0));
        holder(feed, 3).findViewById(R.id.iv_head_img).performClick();
        assertEquals(2, next(BusinessMainActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void likeTwiceTakesTheLikeBack() {
        RecyclerView feed = openCommunityTab(4);
        View like = holder(feed, 0).findViewById(R.id.ll_like);
        like.performClick();
        AppRun.drain();
        // The first tap raises both the shown count and post 9's stored thumbs_up to 1 and sets
        // the stub's mark for this like.
        assertEquals("1", likes(feed));
        assertEquals(1, Db.num(server.db.find("shop_videos", 9), "thumbs_up"));
        assertTrue(server.db.marked("like:1:9:4"));

        // A second tap on the same view must undo the count, the stored value and the mark.
        like.performClick();
        AppRun.drain();
        assertEquals("0", likes(feed));
        assertEquals(0, Db.num(server.db.find("shop_videos", 9), "thumbs_up"));
        assertFalse(server.db.marked("like:1:9:4"));
    }

    @Test
    public void pageTwoGoesOnWherePageOneLeftOffAndRefreshStartsOver() {
        // Twenty posts by user 2 plus the three seeded posts make 23, listed newest first.
        addPosts(2);
        openCommunityTab(4);
        CommunityDynamicFragmentCopy feed = feedFragment();
        assertEquals(Arrays.asList("帖子20", "帖子19", "帖子18", "AD", "帖子17"), rows(feed).subList(0, 5));
        // Page one holds 13 posts plus 4 ads, 13 + 4 = 17 items.
        assertEquals(13 + 4, feed.mDatas.size());

        feed.smartRefreshLayout.autoLoadMore();
        AppRun.drain();
        // the feed ad loads 200 ms later, and the ad service answers that it has no ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppRun.drain();
        List<String> posts = rows(feed);
        // Ads are dropped so the check is only about post order.
        posts.removeIf("AD"::equals);
        List<String> expected = new ArrayList<>();
        for (int i = 20; i >= 1; i--) expected.add("帖子" + i);
        expected.addAll(Arrays.asList("深蹲100个打卡", "新买的拳套", "今天的瑜伽课太舒服了"));
        // All 23 posts in order, with none repeated or skipped, so page two starts right after
        // page one's last post.
        assertEquals(expected, posts);
        assertFalse(feed.smartRefreshLayout.isLoading());

        feed.smartRefreshLayout.autoRefresh();
        AppRun.drain();
        // A refresh replaces page two's rows: the same first five rows and 17 items as page one.
        assertEquals(Arrays.asList("帖子20", "帖子19", "帖子18", "AD", "帖子17"), rows(feed).subList(0, 5));
        assertEquals(13 + 4, feed.mDatas.size());
    }

    @Test
    public void friendsFeedShowsWhomTheUserFollows() {
        openCommunityTab(4);
        TabLayout tabs = main.findViewById(R.id.action_bar_title);
        // Tab 1 is the friends' feed.
        tabs.getTabAt(1).select();
        AppRun.drain();
        RecyclerView feed = null;
        // Picks the page that is not the posts feed.
        for (Fragment page : communityPages()) {
            if (!(page instanceof CommunityDynamicFragmentCopy)) feed = page.getView().findViewById(R.id.community_dynamic_rv);
        }
        // User 4 follows one writer, and only that writer's post 7 is shown.
        assertEquals(1, feed.getAdapter().getItemCount());
        assertTrue(row(feed, 0).containsAll(Arrays.asList("瑜伽老师", "今天的瑜伽课太舒服了")));
        holder(feed, 0).performClick();
        assertTrue(next(WebViewActivity.class).getStringExtra("url")
                .startsWith("https://www.h5host.example/jubajia/lx_sj_public_detail.html?detail_id=7&position=0&"));
        holder(feed, 0).findViewById(R.id.ll_like).performClick();
        AppRun.drain();
        // A like in the friends' feed updates the same shop_videos row 7 as the posts feed does.
        assertEquals(1, Db.num(server.db.find("shop_videos", 7), "thumbs_up"));
    }

    @Test
    public void pictureOfAPostOpensTheAlbum() {
        RecyclerView feed = openCommunityTab(4);
        RecyclerView pictures = holder(feed, 1).findViewById(R.id.ll_community_img_rv);
        // holder lays out only the outer list, so the nested picture list is laid out here to
        // create its view holders.
        layout(pictures);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        PopupWindow album = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(album.isShowing());
        // Tapping the picture at index 1 of two shows the album at "2 / 2".
        assertEquals(Arrays.asList("2", "/", "2"), AppRun.texts(album.getContentView()).subList(0, 3));
    }

    @Test
    public void cameraPopupOpensThePublishScreen() {
        openCommunityTab(4);
        main.findViewById(R.id.iv_camera).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_upload_image).performClick();
        // The upload-image entry starts ReleaseActivity with type 2, and the popup closes once it
        // is tapped.
        assertEquals(2, next(ReleaseActivity.class).getIntExtra("type", 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void rowsWithoutAChatIdOrAVideoDoNotCrash() {
        // Posts 9 and 7 lose their video, and user 2 gets an empty nickname.
        server.db.find("shop_videos", 9).remove("video");
        server.db.find("shop_videos", 7).remove("video");
        server.db.find("users", 2).addProperty("nickname", "");
        RecyclerView feed = openCommunityTab(4);
        // a shop ad has no chat id; the video post lost its video
        holder(feed, 3).findViewById(R.id.tv_user_greet).performClick();
        assertEquals("请求异常或用户不存在", AppRun.toast());
        holder(feed, 0).findViewById(R.id.ll_community_imgs).performClick();
        // A post without a video starts nothing instead of crashing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Row 0 of the friends' feed is post 7, whose video was removed above.
        RecyclerView friends = friendsFragment().communityDynamicRv;
        holder(friends, 0).findViewById(R.id.tv_user_greet).performClick();
        assertEquals("请求异常或用户不存在", AppRun.toast());
        holder(friends, 0).findViewById(R.id.ll_community_imgs).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedsHearNoCallbackOnceTheirViewsAreGone() {
        openCommunityTab(4);
        CommunityDynamicFragmentCopy feed = feedFragment();
        FriendDynamicFragment friends = friendsFragment();
        // commitNow removes the tab at once, so the child feeds' views are gone before the
        // broadcasts are sent.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CommunityFragment) main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        }
        // This message would set the like count of row 0 to 5.
        String message = "{\"position\":0,\"thumbs_up\":5,\"comment_count\":\"1\",\"is_thumbs_up\":true}";
        for (String action : new String[]{"CommunityDynamicCallback", "FriendDynamicCallback"}) {
            // sendBroadcastSync delivers on this thread before returning, so the asserts below see
            // any effect.
            LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent(action).putExtra("message", message));
        }
        // Both counts still 0 means neither feed acted on its callback after losing its view.
        assertEquals(0, feed.mDatas.get(0).getDynamicBean().getThumbs_up());
        assertEquals(0, friends.mDatas.get(0).getDynamicBean().getThumbs_up());
    }

    @Test
    public void feedPageThatFailsOrGetsNoFeedAdLoadsAgainAndRefreshEmptiesTheRows() throws Exception {
        addPosts(2);
        openCommunityTab(4);
        CommunityDynamicFragmentCopy feed = feedFragment();
        failThenNoAds(feed, "community/getCommunityList", feed.smartRefreshLayout);
        // After the retry all 23 posts are listed, with only page one's 4 ads, since the replaced
        // ad source returns none.
        assertEquals(23 + 4, feed.mDatas.size());
        // A refresh while scrolling goes back to page one's 13 + 4 rows.
        refreshWhileScrolling(feed.communityDynamicRv, feed.smartRefreshLayout);
        assertEquals(13 + 4, feed.mDatas.size());
    }

    @Test
    public void friendsPageThatFailsOrGetsNoFeedAdLoadsAgainAndRefreshEmptiesTheRows() throws Exception {
        addPosts(2);
        openCommunityTab(4);
        FriendDynamicFragment friends = friendsFragment();
        failThenNoAds(friends, "community/getFriendList", friends.smartRefreshLayout);
        // the user follows the writer of 21 posts: 13 and four shop ads, then 8
        assertEquals(21 + 4, friends.mDatas.size());
        refreshWhileScrolling(friends.communityDynamicRv, friends.smartRefreshLayout);
        assertEquals(13 + 4, friends.mDatas.size());
    }

    @Test
    public void feedsWhoseShopAdsFailStillListThePosts() {
        server.route("user_shop/getNewShopAdvertis", req -> {
            // Every shop-ad request fails with code 1.
            throw new StubServer.Fail(1, "没有广告");
        });
        openCommunityTab(4);
        assertEquals(Arrays.asList("深蹲100个打卡", "新买的拳套", "今天的瑜伽课太舒服了"), rows(feedFragment()));
        assertEquals(1, friendsFragment().mDatas.size());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityDynamicFragment older = new CommunityDynamicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        AppRun.drain();
        // The standalone fragment, hosted in a plain FragmentActivity, still lists the three
        // seeded posts.
        assertEquals(3, older.dynamicBeans.size());
    }

    @Test
    public void olderFeedSkipsAdSlotsThatAreNullOrEmpty() {
        addPosts(2);
        StubServer.Handler real = server.handler("user_shop/getNewShopAdvertis");
        server.route("user_shop/getNewShopAdvertis", req -> {
            // Keeps the real answer but makes slot grsp2 null and grsp3 an empty array.
            JsonObject slots = real.handle(req).getAsJsonObject("data");
            slots.add("grsp2", JsonNull.INSTANCE);
            slots.add("grsp3", new JsonArray());
            return StubServer.ok(slots);
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityDynamicFragment feed = new CommunityDynamicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        AppRun.drain();
        // every fourth row is an ad, from the next slot that has one
        assertEquals(10 + 3, feed.dynamicBeans.size());
        assertEquals("到店有礼1", feed.dynamicBeans.get(3).getTitle());
        assertEquals("到店有礼4", feed.dynamicBeans.get(7).getTitle());
        assertEquals("到店有礼1", feed.dynamicBeans.get(11).getTitle());

        server.route("user_shop/getNewShopAdvertis", req -> {
            JsonObject slots = new JsonObject();
            // All four slots are empty, so a refresh must list just the 10 posts and still end.
            for (int i = 1; i <= 4; i++) slots.add("grsp" + i, new JsonArray());
            return StubServer.ok(slots);
        });
        feed.smartRefreshLayout.autoRefresh();
        AppRun.drain();
        assertEquals(10, feed.dynamicBeans.size());
        assertFalse(feed.smartRefreshLayout.isRefreshing());

        server.route("community/getCommunityList", req -> {
            throw new StubServer.Fail(1, "失败");
        });
        // A failing list request must show the server's message and still end the refresh.
        feed.smartRefreshLayout.autoRefresh();
        AppRun.drain();
        assertEquals("失败", AppRun.toast());
        assertFalse(feed.smartRefreshLayout.isRefreshing());
    }

    /** Page 2 fails and the load ends, then is asked again, now with an ad service that has no feed ad. */
    private void failThenNoAds(Fragment page, String path, SmartRefreshLayout layout) throws Exception {
        // Kept so the real route can be put back after the failure.
        StubServer.Handler real = server.handler(path);
        server.route(path, req -> {
            throw new StubServer.Fail(1, "失败");
        });
        layout.autoLoadMore();
        AppRun.drain();
        assertEquals("失败", AppRun.toast());
        // A failed load must end the loading state, or SmartRefreshLayout would not start another.
        assertFalse(layout.isLoading());
        server.route(path, real);
        // Swapped in by reflection: an ad source that answers every load with an empty list, so
        // page two gets no feed ad.
        Field ads = page.getClass().getDeclaredField("mTTAdNative");
        ads.setAccessible(true);
        ads.set(page, new TTAdNative() {
            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                listener.onNativeExpressAdLoad(new ArrayList<>());
            }

            @Override
            public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
                loadNativeExpressAd(adSlot, listener);
            }
        });
        layout.autoLoadMore();
        AppRun.drain();
        // The feed ad is asked for 200 ms after the page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppRun.drain();
        List<StubServer.Req> asked = server.requests(path);
        // The retry still sends first_num 2, so the failed load did not advance the paging.
        assertEquals("2", asked.get(asked.size() - 1).param("first_num"));
        assertFalse(layout.isLoading());
    }

    /** Pulls to refresh, and scrolls the list before the answer comes. */
    private static void refreshWhileScrolling(RecyclerView list, SmartRefreshLayout layout) {
        // Lays out the list first so it has rows to scroll.
        holder(list, 0);
        layout.autoRefresh();
        // Scrolls before the refresh answer is drained, so rows are replaced while the list is
        // moving.
        list.scrollBy(0, 5000);
        AppRun.drain();
    }

    private void addPosts(int uid) {
        // Posts are numbered 1 to 20 in insertion order, so the newest, "帖子20", is listed first;
        // shop_id 0 and an empty img give a post with no shop and no pictures.
        for (int i = 1; i <= 20; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("shop_id", 0);
            post.addProperty("uid", uid);
            post.addProperty("video_class", 3);
            post.addProperty("content", "帖子" + i);
            post.addProperty("img", "");
            post.addProperty("createdate", "2026-12-14");
            server.db.insert("shop_videos", post);
        }
    }

    private FriendDynamicFragment friendsFragment() {
        for (Fragment page : communityPages()) {
            if (page instanceof FriendDynamicFragment) return (FriendDynamicFragment) page;
        }
        throw new AssertionError("no friends' feed");
    }

    /** Logs the user in, starts the app and opens the community tab; returns the posts feed. */
    private RecyclerView openCommunityTab(int user) {
        JsonObject row = server.db.find("users", user);
        UserBean bean = UserBean.getInstance();
        bean.setUserLogin(row);
        // A token issued by the stub, plus loginOk and the save below, make MainActivity start
        // with a logged-in user.
        bean.token = server.db.issueToken(row);
        bean.loginOk = true;
        bean.saveToLocal(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.drain();
        main.findViewById(R.id.it_community).performClick();
        // Draining after the tap lets both feeds load their first pages.
        AppRun.drain();
        return feedFragment().communityDynamicRv;
    }

    private List<Fragment> communityPages() {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // The feeds are children of CommunityFragment, not of MainActivity's own fragment
            // manager.
            if (tab instanceof com.quavitix.duoli.ui.community.CommunityFragment) return tab.getChildFragmentManager().getFragments();
        }
        throw new AssertionError("no community tab");
    }

    private CommunityDynamicFragmentCopy feedFragment() {
        for (Fragment page : communityPages()) {
            if (page instanceof CommunityDynamicFragmentCopy) return (CommunityDynamicFragmentCopy) page;
        }
        throw new AssertionError("no community feed");
    }

    /** The feed's rows as posts' texts, "AD" for a shop ad. */
    private static List<String> rows(CommunityDynamicFragmentCopy feed) {
        List<String> rows = new ArrayList<>();
        for (Item item : feed.mDatas) rows.add(item.getDynamicBean().getIs_adType() ? "AD" : item.getDynamicBean().getContent());
        return rows;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row at this position, scrolled into view. */
    private static View holder(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at 1080x1920, makes the list bind the row;
        // otherwise findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> row(RecyclerView list, int position) {
        return AppRun.texts(holder(list, position));
    }

    /** The like count the first row shows, beside its comment count. */
    private static String likes(RecyclerView feed) {
        List<String> texts = row(feed, 0);
        // Takes the text just before the comment label, which is the like count.
        return texts.get(texts.indexOf("评论 ") - 1);
    }

    /** The screen the tap started, which must be of this class. */
    private Intent next(Class<?> screen) {
        // Each call takes the next recorded start, so taps must be checked in the order they were
        // made.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
