/*
 * Exercises the followed feed in MainActivity's home tab for user 4. Tab 0 lists videos from
 * followed shops and tab 1 lists videos from followed users, both in the same recycler view. setUp
 * resets process-wide statics, starts the server, logs in and then opens the activity, so the
 * first feed request already carries the user. Tests switch tabs, tap rows or row views, swap
 * server handlers to delay or fail answers, and check the started Intents, the db and the rows.
 */
package com.quavitix.duoli.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeAttentionFragment;
import com.quavitix.duoli.ui.home.HomeGymnasiumVideoActivity;
import com.quavitix.duoli.ui.home.HomePersonalVideoActivityCopy;
import com.quavitix.duoli.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The followed feed (home page 0): H3-H6, for user 4, who follows shop 1 and user 2. */
@RunWith(RobolectricTestRunner.class)
public class HomeAttentionTest {

    private StubServer server;
    private MainActivity activity;
    private HomeAttentionFragment page;
    /**
     * One recycler view serves both tabs; a tab switch replaces its rows.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity opens, so location and broadcast statics left by earlier tests
        // in this JVM don't change what the page does.
        Home.freshProcess();
        server = AppRun.start();
        AppRun.logIn(server, 4);
        activity = Home.open();
        page = Home.page(activity, HomeAttentionFragment.class);
        list = Home.list(page);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void showVideos() {
        ((TabLayout) page.getView().findViewById(R.id.video_class_bar_title)).getTabAt(1).select();
        AppRun.drain();
    }

    @Test
    public void showsTheFollowedShopsThenTheFollowedUsers() {
        assertEquals(Arrays.asList("器械区开放啦", "新店开业"), Home.titles(list));
        showVideos();
        assertEquals(Arrays.asList("坚持第2天", "坚持第5天"), Home.titles(list));
    }

    @Test
    public void anItemOpensItsPlayer() {
        Home.tap(list, 0, View.NO_ID);
        Intent intent = Home.started(activity);
        assertEquals(HomeGymnasiumVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The type extra tells the player which feed the video came from. Both players get
        // "attention" here.
        assertEquals("attention", intent.getStringExtra("type"));
        assertEquals(1, intent.getIntExtra("videoId", 0));
        showVideos();
        Home.tap(list, 1, View.NO_ID);
        intent = Home.started(activity);
        assertEquals(HomePersonalVideoActivityCopy.class.getName(), intent.getComponent().getClassName());
        assertEquals("attention", intent.getStringExtra("type"));
        assertEquals(5, intent.getIntExtra("videoId", 0));
    }

    @Test
    public void aLikeOnAUserVideoCounts() {
        showVideos();
        Home.tap(list, 0, R.id.ll_like);
        // One tap sets user video 2's server count to 2, and the row shows the new count without a
        // reload.
        assertEquals(2, server.db.get("user_videos", 2).get("thumbs_up").getAsInt());
        assertEquals("2", Home.likes(list, 0));
    }

    @Test
    public void theAuthorOpensTheShopOrTheUserPage() {
        Home.tap(list, 0, R.id.iv_head_img);
        Intent intent = Home.started(activity);
        assertEquals(BusinessMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("shopId", 0));
        showVideos();
        Home.tap(list, 0, R.id.iv_head_img);
        intent = Home.started(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // A user author opens a web page built from the user id and the current login token.
        assertEquals("https://www.h5site.example/web/sj_my_info.html?id=2&token=" + UserBean.getInstance().token,
                intent.getStringExtra("url"));
    }

    @Test
    public void anotherTabDropsTheShownRowsAtOnce() throws Exception {
        // The handler blocks the answer on the latch for up to ten seconds, so the empty-list
        // check runs while the request is still pending.
        CountDownLatch held = new CountDownLatch(1);
        StubServer.Handler real = server.handler("user_video/attention");
        server.route("user_video/attention", req -> {
            try {
                held.await(10, TimeUnit.SECONDS);  // answered after the check below
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return real.handle(req);
        });
        Home.layOut(list);
        ((TabLayout) page.getView().findViewById(R.id.video_class_bar_title)).getTabAt(1).select();
        // The previous tab's rows are gone as soon as the tab changes, before any answer arrives.
        assertEquals(0, Home.titles(list).size());
        held.countDown();
        AppRun.drain();
        assertEquals(Arrays.asList("坚持第2天", "坚持第5天"), Home.titles(list));
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainFromItsRow() {
        // The first load ran in setUp before these copies existed. Switching to tab 1 and back
        // reloads the shop tab with enough rows for a second page.
        for (int i = 1; i <= 9; i++) server.db.insert("shop_videos", server.db.get("shop_videos", 1).deepCopy());
        showVideos();
        ((TabLayout) page.getView().findViewById(R.id.video_class_bar_title)).getTabAt(0).select();
        AppRun.drain();
        StubServer.Handler real = server.handler("user_shopvideo/attention");
        // Every later shop-feed request fails with code 1 from here on.
        server.route("user_shopvideo/attention", req -> { throw new StubServer.Fail(1, "失败"); });
        Home.scrollToEnd(list);
        assertEquals("失败", AppRun.toast());
        assertEquals("加载失败，点击重试", Home.lastRow(list));
        server.route("user_shopvideo/attention", real);
        // Tapping the retry row asks for page 2 again, now with the working handler; 11 rows means
        // the first page plus the rest.
        Home.tap(list, list.getAdapter().getItemCount() - 1, View.NO_ID);
        assertEquals("2", Home.last(server, "user_shopvideo/attention").param("page"));
        assertEquals(11, Home.titles(list).size());
    }

    @Test
    public void aDestroyedViewLetsGoOfItsReceiver() {
        // Detaching destroys the view. sendBroadcast returns true only if some receiver is still
        // registered, so false means it was unregistered.
        Home.dropView(page);
        assertFalse(Home.heard("AttentionCallback"));
    }
}
