/*
 * Tests MainActivity's Mine tab under a WebView shadow that makes goBack and clearHistory throw
 * when they run off the main thread. openMineTab builds MainActivity, clicks it_mine and pulls the
 * MineFragment out of the fragment manager to reach its WebView. Tests log in first, because the
 * loaded URL carries the token. One test fires onPageFinished by hand to see what reaches the page
 * from system/is_show. The other sends backlogin through the bridge and follows the log-in result
 * back into the tab.
 */
package com.quavitix.duoli.web;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.login.LoginHomeActivity;
import com.quavitix.duoli.ui.mine.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: MainActivity's fourth tab, a web page with the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJavaBridgeWebView.class)
public class MineTabTest {

    /**
     * The user's token is appended to this prefix.
     */
    private static final String MINE = "https://app.example/jubajia/sj_my.html?token=";

    private StubServer server;
    /**
     * openMineTab sets this field and mine() reads it, so mine() only works after openMineTab.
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

    private WebView openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Queued start-up work settles before the tab is clicked.
        AppRun.drain();
        main.findViewById(R.id.it_mine).performClick();
        AppRun.drain();
        return mine().mAgentWeb.getWebCreator().getWebView();
    }

    private MineFragment mine() {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return (MineFragment) fragment;
        }
        // Reaching this means the click never added the Mine tab's fragment.
        throw new AssertionError("no Mine tab");
    }

    /** J8: the tab shows sj_my.html with the user's token; a finished page is told system/is_show through lookMeMsg. */
    @Test
    public void mineTabShowsTheUsersPage() throws Exception {
        UserBean user = AppRun.logInWithIm(server, 1);
        WebView web = openMineTab();
        assertEquals(MINE + user.token, shadowOf(web).getLastLoadedUrl());
        // the flag goes to the page only as the server gives it: none while it fails
        StubServer.Handler isShow = server.handler("system/is_show");
        server.route("system/is_show", req -> {
            throw new StubServer.Fail(1, "失败");
        });
        // Robolectric's WebView loads nothing, so the page-finished callback is fired directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, MINE + user.token);
        AppRun.drain();
        // A null result shows the failed answer ran no script in the page.
        assertNull(Page.lastJs(web));
        server.route("system/is_show", isShow);
        shadowOf(web).getWebViewClient().onPageFinished(web, MINE + user.token);
        AppRun.drain();
        // Two requests, one from each onPageFinished call.
        assertEquals(2, server.requests("system/is_show").size());
        assertEquals("lookMeMsg(1)", Page.lastJs(web));
    }

    /** J31, then J8's reload: backlogin logs out to the log-in screen; after a new log-in the tab shows the new user's page. */
    @Test
    public void backloginLogsOutAndTheNextLogInReloadsTheTab() throws Exception {
        AppRun.logInWithIm(server, 1);
        WebView web = openMineTab();
        Page.jbj(web, "{\"action\":\"backlogin\"}");
        assertFalse(UserBean.getInstance().loginOk);
        // Reading the stored user back shows the log-out reached storage as well as memory.
        UserBean.getInstance().readLocal(RuntimeEnvironment.getApplication());
        assertFalse(UserBean.getInstance().loginOk);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals(R.id.it_home, ((BottomNavigationView) main.findViewById(R.id.bomNav)).getSelectedItemId());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginHomeActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);

        UserBean user = AppRun.logInWithIm(server, 2);
        // The second user is already logged in, so result code 102 should reload the tab with that
        // user's token.
        shadowOf(main).receiveResult(login.intent, 102, new Intent());
        AppRun.drain();
        assertEquals(MINE + user.token, shadowOf(web).getLastLoadedUrl());
        assertEquals("lookMeMsg(1)", Page.lastJs(web));
    }
}
