/*
 * Checks that a fresh MainActivity, run against the stub server, opens on the home item of the
 * bottom bar. It also checks for a three-page top tab bar with its middle page selected, and that
 * all four bottom labels are shown.
 */
package com.quavitix.duoli;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;

import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets its own stub server, location, utilcode init
        // and click flag; tearDown stops that server.
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appOpensOnItsHomeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the requests fired during setup answer before any view is read.
        AppRun.drain();
        TabLayout pages = activity.findViewById(R.id.action_bar_title);
        assertEquals(3, pages.getTabCount());
        assertEquals("关注", pages.getTabAt(0).getText().toString());
        assertEquals("个人", pages.getTabAt(1).getText().toString());
        assertEquals("视频", pages.getTabAt(2).getText().toString());
        // Position 1 is the middle of the three pages checked above.
        assertEquals(1, pages.getSelectedTabPosition());
        BottomNavigationView tabs = activity.findViewById(R.id.bomNav);
        assertEquals(R.id.it_home, tabs.getSelectedItemId());
        List<String> texts = AppRun.texts(activity.getWindow().getDecorView());
        // containsAll allows other visible texts in any order; only these four labels must be
        // present.
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "社区", "消息", "我的")));
    }
}
