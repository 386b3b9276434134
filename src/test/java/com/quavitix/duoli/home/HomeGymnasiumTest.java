/*
 * Exercises the nearby gyms page, the page the home tab shows first. Each test resets statics and
 * starts the server, then opens MainActivity itself, so a test can change the location or the db
 * before the page loads. Gym requests go to user_shopvideo/jwlook with the located city and
 * latitude, or with an area and no latitude once one is picked. A full first page is 10 rows;
 * scrolling to the end asks for page 2, and a failed page turns the last row into a retry row. The
 * last test hosts the merchant list and checks its paging on user_shopvideo/bycity.
 */
package com.quavitix.duoli.home;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeGymnasiumFragment;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity;
import com.quavitix.duoli.ui.home.HomeImageActivity;
import com.quavitix.duoli.ui.home.HomeMerchantFragment;
import com.quavitix.duoli.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby gyms page (home page 1, shown first): H7-H13. */
@RunWith(RobolectricTestRunner.class)
public class HomeGymnasiumTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Home.freshProcess();
        // No user is logged in here; tests that need one log in themselves before opening.
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheGymsNearTheLocatedPlaceWithTheBanner() {
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        // The four gyms near the located place, in the order the server returns them.
        assertEquals(Arrays.asList("器械区开放啦", "新店开业", "周末团课", "夜跑俱乐部"), Home.titles(Home.list(page)));
        assertEquals("南山区", ((TextView) page.getView().findViewById(R.id.tv_choose_area)).getText().toString());
        // Parameters are read as strings, so the latitude is checked as text.
        StubServer.Req req = server.requests("user_shopvideo/jwlook").get(0);
        assertEquals("深圳市", req.param("city"));
        assertEquals("22.5405", req.param("lat"));
        ViewPager banner = (ViewPager) ((ViewGroup) page.getView().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    public void aFailedLocationLoadsNoGyms() {
        // Clearing the last known network location makes locating fail. The area keeps its default
        // text and no gym request is sent.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        assertEquals("附近健身馆", ((TextView) page.getView().findViewById(R.id.tv_choose_area)).getText().toString());
        assertTrue(server.requests("user_shopvideo/jwlook").isEmpty());
        assertTrue(Home.titles(Home.list(page)).isEmpty());
    }

    @Test
    public void searchKeepsItsTextOnLaterPages() {
        // Ten copies titled with the search word, so a search fills a first page of 10 and leaves
        // more for page 2.
        for (int i = 1; i <= 10; i++) {
            JsonObject video = server.db.get("shop_videos", 2).deepCopy();
            video.addProperty("title", "团课" + i);
            video.addProperty("content", "团课" + i);
            server.db.insert("shop_videos", video);
        }
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        EditText search = page.getView().findViewById(R.id.et_search);
        search.setText("团课");
        // Pressing Enter in the field starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.drain();
        RecyclerView list = Home.list(page);
        assertEquals(10, Home.titles(list).size());
        Home.scrollToEnd(list);
        List<String> titles = Home.titles(list);
        // Eleven matching rows after scrolling means page 2 added one more match, and the
        // assertion that follows checks every row still matches.
        assertEquals(11, titles.size());
        for (String title : titles) assertTrue(title, title.contains("团课"));
        assertEquals("团课", Home.last(server, "user_shopvideo/jwlook").param("search"));
    }

    @Test
    public void anEmptySearchAsksForText() {
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        // The count before the tap, so the check below can show that no new request was sent.
        int asked = server.requests("user_shopvideo/jwlook").size();
        page.getView().findViewById(R.id.iv_search).performClick();
        AppRun.drain();
        assertEquals("请输入搜索内容", AppRun.toast());
        assertEquals(asked, server.requests("user_shopvideo/jwlook").size());
    }

    @Test
    public void aPickedAreaListsItsGyms() {
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        Home.pickArea(page.getView().findViewById(R.id.ll_choose_area), 2);  // 北京市 北京市 朝阳区
        // Only the picked area's gyms remain, the label shows the picked district and the request
        // carries no lat, so the server filters by area.
        assertEquals(Arrays.asList("私教体验", "晨练打卡"), Home.titles(Home.list(page)));
        assertEquals("朝阳区", ((TextView) page.getView().findViewById(R.id.tv_choose_area)).getText().toString());
        assertNull(Home.last(server, "user_shopvideo/jwlook").param("lat"));
    }

    @Test
    public void aBannerOpensItsLink() {
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        ViewGroup pager = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.banner)).getChildAt(0);
        // The banner pager's first page opens its link in the web page.
        pager.getChildAt(0).performClick();
        Intent intent = Home.started(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.shop.example/h5/banner1.html", intent.getStringExtra("url"));
    }

    @Test
    public void aVideoOpensItsPlayerAndAnImageItsPage() {
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomeGymnasiumFragment.class));
        Home.tap(list, 0, View.NO_ID);
        Intent intent = Home.started(activity);
        assertEquals(HomeGymnasiumVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Gym videos go to the player with type "gym", the shop id and fic_id as the String "-1".
        assertEquals("gym", intent.getStringExtra("type"));
        assertEquals(1, intent.getIntExtra("videoId", 0));
        assertEquals(1, intent.getIntExtra("shopId", 0));
        assertEquals("-1", intent.getStringExtra("fic_id"));
        // Row 1 is an image post, which opens the image page with the int extra Id.
        Home.tap(list, 1, View.NO_ID);
        intent = Home.started(activity);
        assertEquals(HomeImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("Id", 0));
    }

    @Test
    public void aLikeTappedTwiceIsTakenBack() {
        // The like is sent as user 4, logged in before the page opens.
        AppRun.logIn(server, 4);
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomeGymnasiumFragment.class));
        Home.tap(list, 0, R.id.ll_like);
        // The first tap raises the count to 1 and the second takes it back to 0, with the row's
        // text matching the server each time.
        assertEquals(1, server.db.get("shop_videos", 1).get("thumbs_up").getAsInt());
        assertEquals("1", Home.likes(list, 0));
        Home.tap(list, 0, R.id.ll_like);
        assertEquals(0, server.db.get("shop_videos", 1).get("thumbs_up").getAsInt());
        assertEquals("0", Home.likes(list, 0));
    }

    @Test
    public void theAuthorOpensTheShopPage() {
        MainActivity activity = Home.open();
        // Row 2 belongs to shop 2, and its head image opens that shop's page.
        Home.tap(Home.list(Home.page(activity, HomeGymnasiumFragment.class)), 2, R.id.iv_head_img);
        Intent intent = Home.started(activity);
        assertEquals(BusinessMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("shopId", 0));
    }

    /** Copies of the shop video, so that a first page (10) is full. */
    private void copies(int id, String title, int count) {
        // Each copy gets a numbered title and content.
        for (int i = 1; i <= count; i++) {
            JsonObject video = server.db.get("shop_videos", id).deepCopy();
            video.addProperty("title", title + i);
            video.addProperty("content", title + i);
            server.db.insert("shop_videos", video);
        }
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainFromItsRow() {
        // Ten copies of video 1 fill a first page of 10 and leave rows for page 2.
        copies(1, "器械", 10);
        MainActivity activity = Home.open();
        RecyclerView list = Home.list(Home.page(activity, HomeGymnasiumFragment.class));
        StubServer.Handler real = server.handler("user_shopvideo/jwlook");
        server.route("user_shopvideo/jwlook", req -> { throw new StubServer.Fail(1, "失败"); });
        Home.scrollToEnd(list);
        assertEquals("失败", AppRun.toast());
        assertEquals("加载失败，点击重试", Home.lastRow(list));
        server.route("user_shopvideo/jwlook", real);
        Home.tap(list, list.getAdapter().getItemCount() - 1, View.NO_ID);
        assertEquals("2", Home.last(server, "user_shopvideo/jwlook").param("page"));
        // 14 is the four gyms listed without copies plus the ten copies, so the retried page 2
        // brought the last four.
        assertEquals(14, Home.titles(list).size());
    }

    @Test
    public void laterPagesOfAPickedAreaStayInIt() {
        // Video 3 is in the picked area, so its ten copies plus the area's two rows make the 12
        // expected after paging.
        copies(3, "私教", 10);
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        Home.pickArea(page.getView().findViewById(R.id.ll_choose_area), 2);  // 北京市 北京市 朝阳区
        Home.scrollToEnd(Home.list(page));
        StubServer.Req more = Home.last(server, "user_shopvideo/jwlook");
        // Page 2 keeps the picked area and still sends no latitude.
        assertEquals("2", more.param("page"));
        assertEquals("朝阳区", more.param("area"));
        assertNull(more.param("lat"));
        assertEquals(12, Home.titles(Home.list(page)).size());
    }

    @Test
    public void aBannerAnsweredAgainIsShownOnce() {
        MainActivity activity = Home.open();
        HomeGymnasiumFragment page = Home.page(activity, HomeGymnasiumFragment.class);
        // Applying the banner a second time must not add the pictures again, so the count stays at
        // 2 and not 4.
        page.setBannerSpace();
        ViewPager banner = (ViewPager) ((ViewGroup) page.getView().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    public void aDestroyedViewLetsGoOfItsReceivers() {
        HomeGymnasiumFragment page = Home.page(Home.open(), HomeGymnasiumFragment.class);
        Home.dropView(page);
        // Both of the page's receivers must be unregistered once its view is destroyed.
        assertFalse(Home.heard("GymnasiumCallback"));
        assertFalse(Home.heard("BDLocationSuccess"));
    }

    @Test
    public void theMerchantListKeepsItsSearchOnLaterPagesAndAsksForAFailedOneAgain() {
        copies(2, "团课", 10);
        // The merchant list is not in any home tab, so it is hosted over the home tab.
        HomeMerchantFragment page = Home.host(Home.open(), new HomeMerchantFragment());
        EditText search = page.getView().findViewById(R.id.et_search);
        search.setText("团课");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.drain();
        RecyclerView list = Home.list(page);
        StubServer.Handler real = server.handler("user_shopvideo/bycity");
        server.route("user_shopvideo/bycity", req -> { throw new StubServer.Fail(1, "失败"); });
        Home.scrollToEnd(list);
        assertEquals("加载失败，点击重试", Home.lastRow(list));
        server.route("user_shopvideo/bycity", real);
        Home.tap(list, list.getAdapter().getItemCount() - 1, View.NO_ID);
        StubServer.Req more = Home.last(server, "user_shopvideo/bycity");
        assertEquals("2", more.param("page"));
        // The retried page 2 keeps the search text, and all 11 rows must contain it.
        assertEquals("团课", more.param("search"));
        List<String> titles = Home.titles(list);
        assertEquals(11, titles.size());
        for (String title : titles) assertTrue(title, title.contains("团课"));
    }
}
