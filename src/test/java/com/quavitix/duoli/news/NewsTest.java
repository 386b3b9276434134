/*
 * Robolectric tests for the messages tab and for one message type's list, run against a StubServer
 * that setUp starts and tearDown stops for each test. The first test opens the tab, opens the
 * system row's list and refreshes the tab. It checks that the row's count is gone after the
 * refresh. The second test seeds enough order messages to need a second page. It makes that page's
 * request fail, then retries it from the load-more row. The list and pull helpers read or drive
 * the RecyclerView and SwipeRefreshLayout by their shared layout ids.
 */
package com.quavitix.duoli.news;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.news.NewsFragment;
import com.quavitix.duoli.ui.news.NewsNewsActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The messages tab and a message type's list (J13, J14). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        Chats.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list laid out in full, so that every row (and the load-more row) is bound. */
    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.base_recycler_view);
        // The 20000-pixel height is taller than any list these tests build, so the layout manager
        // binds every row, including the trailing load-more row. With a screen-sized height, rows
        // below the fold would have no view holder, and AppRun.texts would miss them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void theTabShowsSystemAndOrderRowsAndARowOpensItsListWhichMarksItRead() {
        AppRun.logInWithIm(server, 4);
        MainActivity main = Chats.main(R.id.it_news);
        View tab = Chats.fragment(main, NewsFragment.class);
        // The lone "2" after the first row's time is the one entry missing from the list's texts
        // after the pull below.
        assertEquals(Arrays.asList("消息", "系统消息", "系统更新消息", "2026-12-10 08:00", "2", "订单消息", "系统更新消息", "2026-12-05 20:00"),
                AppRun.texts(tab));
        // Position 0 is the system row, and clicking it starts NewsNewsActivity, which
        // Chats.follow picks up from main.
        list(tab).findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsNewsActivity system = Chats.follow(main, NewsNewsActivity.class);
        List<String> shown = AppRun.texts(list(system.getWindow().getDecorView()));
        assertEquals(Arrays.asList("版本更新", "新版本已发布", "2026-12-10 08:00", "系统通知", "欢迎使用", "2026-12-01 08:00"), shown);
        assertTrue(AppRun.texts(system.getWindow().getDecorView()).contains("系统消息"));
        // The pull must reach the server again; only the reloaded rows can show the row as read.
        pull(tab);
        assertEquals(Arrays.asList("系统消息", "系统更新消息", "2026-12-10 08:00", "订单消息", "系统更新消息", "2026-12-05 20:00"),
                AppRun.texts(list(tab)));
    }

    /** Pulls the list down to refresh it. */
    private static void pull(View root) {
        SwipeRefreshLayout layout = root.findViewById(R.id.base_swipe_refresh_layout);
        // The pull gesture is skipped: the layout's private listener is read by reflection and
        // called directly, and drain then lets the reload finish before the caller asserts.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        AppRun.drain();
    }

    @Test
    public void aLongListLoadsItsNextPageAtTheEnd() {
        // The 21 rows belong to user 5 with type 1, the user and type the list below is opened
        // for. The day digit is i % 9 + 1, so message 1 gets day 2, which is what the last row
        // checks.
        for (int i = 1; i <= 21; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("uid", 5);
            message.addProperty("type", 1);
            message.addProperty("title", "订单" + i);
            message.addProperty("content", "订单" + i + "已完成");
            message.addProperty("createdate", "2026-12-0" + (i % 9 + 1) + " 10:00");
            server.db.insert("messages", message);
        }
        AppRun.logInWithIm(server, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsNewsActivity.class)
                .putExtra("title", "订单消息").putExtra("type", 1);
        View root = Chats.open(NewsNewsActivity.class, intent).getWindow().getDecorView();
        // The real handler is kept so it can be routed back after the failure case.
        StubServer.Handler real = server.handler("user_centre/getListMessage");
        // The failing route is installed only after open has loaded the first page, so only the
        // next page's request fails.
        server.route("user_centre/getListMessage", req -> {
            throw new StubServer.Fail(1, "失败");
        });
        // Newest first: message 21 leads, and message 1 is not on the first page.
        List<String> first = AppRun.texts(list(root));
        assertEquals("订单21", first.get(0));
        assertFalse(first.contains("订单1"));
        // Draining lets the load-more request run against the failing route, so the last row turns
        // into the retry text.
        AppRun.drain();
        List<String> failed = AppRun.texts(list(root));
        assertEquals("加载失败，点击重试", failed.get(failed.size() - 1));
        server.route("user_centre/getListMessage", real);
        RecyclerView shown = list(root);
        // The last adapter item is the retry row; clicking it repeats the page request, now on the
        // real handler.
        shown.getLayoutManager().findViewByPosition(shown.getAdapter().getItemCount() - 1).performClick();
        AppRun.drain();
        // Request index 2 is the third one: the first page, the failed load-more, then this retry,
        // which still asks for page 2.
        assertEquals("2", server.requests("user_centre/getListMessage").get(2).param("first_num"));
        List<String> all = AppRun.texts(list(root));
        // Each message gives three texts (title, content, time), and one end-of-list row follows:
        // 21 * 3 + 1 = 64.
        assertEquals(21 * 3 + 1, all.size());
        // Texts 60 to 63 are the oldest message's three texts and the no-more-data row, so all 21
        // messages arrived across the two pages.
        assertEquals(Arrays.asList("订单1", "订单1已完成", "2026-12-02 10:00", "没有更多数据"), all.subList(60, 64));
    }
}
