/*
 * Robolectric tests of the home tab bar, the version-update prompt and the paging of shop ads,
 * each run against a fresh StubServer. An update is offered by raising versionCode in settings row
 * 1 on the server. The update check and the download finish on their own threads, so tests poll
 * with waitFor. waitFor sleeps briefly and idles the main looper until its condition holds or 20
 * seconds pass. Dialogs are found through ShadowDialog.getLatestDialog, so each check reads
 * whichever dialog opened last.
 */
package com.quavitix.duoli.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.home.HomeCollarRedEnvelopeFragment;
import com.quavitix.duoli.utils.update.ProgressDialog;
import com.quavitix.duoli.utils.update.VersionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab itself: its three pages (H1) and the update prompt (H2). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Started in setUp and stopped in tearDown. Tests change its settings row and routes.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Home.freshProcess();
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTabShowsItsPageInBold() {
        MainActivity activity = Home.open();
        TabLayout tabs = activity.findViewById(R.id.action_bar_title);
        tabs.getTabAt(2).select();
        // Selecting tab 2 moves the pager to page 2 as well.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_home)).getCurrentItem());
        // The selected tab's text is sized 17 and an unselected one 14.
        assertEquals(17, size(tabs.getTabAt(2)));
        assertEquals(14, size(tabs.getTabAt(1)));
    }

    /**
     * Reads the size of the first AbsoluteSizeSpan on the tab's text. The cast needs Spanned text,
     * and index 0 fails if the text carries no such span.
     */
    private static int size(TabLayout.Tab tab) {
        Spanned text = (Spanned) tab.getText();
        return text.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0].getSize();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The download writes to external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers an activity that accepts ACTION_VIEW of the APK MIME type, so the install
        // Intent has somewhere to resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, apk);
        // A server versionCode of 2 makes the running app count as older, which brings up the
        // offer.
        server.db.get("settings", 1).addProperty("versionCode", 2);
        MainActivity activity = Home.open();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(offer.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1.1", "修复已知问题")));
        offer.findViewById(R.id.update).performClick();
        // Tapping update replaces the offer with a progress dialog while the file downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file under Download/<package name>/duoli.apk holds exactly the bytes the stub
        // serves.
        assertEquals("duoli update package", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                Environment.getExternalStorageDirectory().getAbsolutePath(), "Download", activity.getPackageName(), "duoli.apk")), "UTF-8"));
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.db.get("settings", 1).addProperty("versionCode", 2);
        server.db.get("settings", 1).addProperty("url", "/files/gone.apk");  // answered 404
        Home.open();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The progress dialog closes by itself on failure, and only then is the toast checked.
        waitFor(() -> !download.isShowing());
        assertEquals("下载失败，请重启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateAnsweredAfterTheHomeScreenClosedShowsNothing() throws Exception {
        server.db.get("settings", 1).addProperty("versionCode", 2);
        // Holds the hot_fix.json answer until the screen has been destroyed.
        CountDownLatch held = new CountDownLatch(1);
        StubServer.Handler real = server.handler("hot_fix.json");
        server.route("hot_fix.json", req -> {
            try {
                // Waits at most 10 seconds, then answers through the real handler in either case.
                held.await(10, TimeUnit.SECONDS);  // answered once the screen is gone
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return real.handle(req);
        });
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen is destroyed before the latch opens, so the answer can only arrive
        // afterwards.
        screen.pause().stop().destroy();
        held.countDown();
        AppRun.drain();
        // Waits until the server has the request, sleeps, then runs what the answer posted to the
        // main thread.
        waitFor(() -> !server.requests("hot_fix.json").isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer must not open the offer for a screen that is gone.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionDialog);
    }

    @Test
    public void aFailedLaterPageOfShopAdsIsAskedForAgainFromItsRow() {
        // Adds 16 copies of shop ad 5 so the list has a later page to load.
        for (int i = 1; i <= 16; i++) server.db.insert("shop_ads", server.db.get("shop_ads", 5).deepCopy());
        RecyclerView list = Home.list(Home.host(Home.open(), new HomeCollarRedEnvelopeFragment()));
        StubServer.Handler real = server.handler("user_shop/getShopAdvertis");
        server.route("user_shop/getShopAdvertis", req -> { throw new StubServer.Fail(1, "失败"); });
        // Reaching the end of the list asks for the next page, which this route makes fail.
        Home.scrollToEnd(list);
        assertEquals("失败", AppRun.toast());
        // The failed page leaves a last row with retry text instead of ending the list.
        assertEquals("加载失败，点击重试", Home.lastRow(list));
        server.route("user_shop/getShopAdvertis", real);
        // Taps that last row with the real handler back in place, which asks for the same page
        // again.
        Home.tap(list, list.getAdapter().getItemCount() - 1, View.NO_ID);
        assertEquals("2", Home.last(server, "user_shop/getShopAdvertis").param("first_num"));
        assertEquals(21, Home.titles(list).size());
    }

    /** Runs the main looper until the condition holds (the update check and download run on their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20-second limit turns a condition that never holds into a failure instead of a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep gives the background threads time. The idle then runs what they posted to
            // the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
