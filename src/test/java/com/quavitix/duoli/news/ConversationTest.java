/*
 * Exercises the one-to-one paid chat session and the chat screen's plug-ins. A Mine page bridge
 * action opens NewsActivity for a peer, which shows a start popup and a countdown. The session
 * ends when the peer sends IM notices, when the countdown runs out, or is shown as already over
 * when the server marks the order ended. The peer is played through Chats.send, which switches the
 * IM connection away and back, and popups are read as the latest one Robolectric saw. The
 * scheduled-clear tests share the utilcode "clearHistory" preference and BaseApplication's static
 * list, which is why tearDown removes the preference.
 */
package com.quavitix.duoli.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.stubserver.Db;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.mine.MineFragment;
import com.quavitix.duoli.ui.news.NewsActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;


import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation and its paid chat session, opened from a page, and its plug-ins (J16, J17, J34). */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * The stub backend is started and stopped around each test, so chat orders changed by one test
     * are reset for the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        Chats.freshProcess();
    }

    @After
    public void tearDown() {
        // utilcode keeps its preferences across tests: a schedule left there would be restored by the next test's app
        SPUtils.getInstance().remove("clearHistory");
        server.stop();
    }

    /** User 4 on the Mine page, whose page asks for a chat with user 2 (who sold 4 a 30-minute session). */
    private NewsActivity chatWith2() {
        AppRun.logInWithIm(server, 4);
        MainActivity main = Chats.main(R.id.it_mine);
        // The action carries the peer's IM id and display name; the name becomes the chat's title.
        Chats.bridge(Chats.fragment(main, MineFragment.class)).jbj("{\"action\":\"singlechat\",\"ID\":\"2\",\"name\":\"瑜伽老师\"}");
        // No drain is needed first: the chat screen has already been started when the bridge call
        // returns, and follow's open drains afterwards.
        return Chats.follow(main, NewsActivity.class);
    }

    private static PopupWindow popup() {
        // Returns the last popup shown anywhere in the app, even after it is dismissed (then
        // isShowing is false), until a newer one opens; it is null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void aPageOpensThePaidChatWhichEndsWhenTheOtherSideAsksAndTheUserAgrees() {
        NewsActivity chat = chatWith2();
        // Opening the chat shows the session-start popup, which has a single button.
        assertEquals(Arrays.asList("服务已开始，祝您聊天愉快", "知道了"), AppRun.texts(popup().getContentView()));
        Chats.tap(popup().getContentView(), "知道了");
        assertFalse(popup().isShowing());
        List<String> shown = texts(chat);
        assertEquals("瑜伽老师", shown.get(0));
        assertTrue(shown.get(1), shown.get(1).matches("29:5\\d"));
        assertTrue(shown.containsAll(Arrays.asList("发送", "拍摄", "定时清除记录")));

        // The peer's notice carries the extra "apply". The screen answers with a popup naming the
        // peer that offers two choices, and adds a line to the chat.
        Chats.send("2", "4", Chats.notice("申请结束", "apply"));
        assertEquals(Arrays.asList("瑜伽老师申请结束本次服务", "继续聊天", "同意结束"), AppRun.texts(popup().getContentView()));
        assertTrue(texts(chat).contains("对方申请结束服务"));
        // Agreeing closes the chat, marks order 1 ended on the server and sends back an "end"
        // notice, so the peer's device holds "apply" and then "end".
        Chats.tap(popup().getContentView(), "同意结束");
        assertTrue(chat.isFinishing());
        assertTrue(Db.bool(server.db.get("chat_orders", 1), "ended"));
        assertEquals(Arrays.asList("apply", "end"), Chats.messagesOf("2", "4"));
    }

    @Test
    public void askingToEndIsRefusedThenTheOtherSideEndsAndTheUserRatesTheService() {
        NewsActivity chat = chatWith2();
        // The countdown text is tappable and opens a renew popup showing the remaining whole
        // minutes: 29 when less than a minute has passed.
        chat.findViewById(R.id.bar_menu_right_2).performClick();
        assertTrue(AppRun.texts(popup().getContentView()).contains("剩余时间29分钟，是否续费？"));
        // Asking to end from that popup sends the peer an "apply" notice.
        Chats.tap(popup().getContentView(), "申请结束");
        assertEquals(Arrays.asList("apply"), Chats.messagesOf("2", "4"));

        // A "refuse" notice only shows a toast, while an "end" notice opens the ended popup with
        // rate and renew choices.
        Chats.send("2", "4", Chats.notice("拒绝结束", "refuse"));
        assertEquals("对方不同意结束服务", ShadowToast.getTextOfLatestToast());
        Chats.send("2", "4", Chats.notice("同意结束", "end"));
        assertEquals(Arrays.asList("本次服务已结束", "去评价", "续费"), AppRun.texts(popup().getContentView()));
        Chats.tap(popup().getContentView(), "去评价");
        // The rating popup replaces the ended popup; submitting a rating and a text closes the
        // chat.
        View comment = popup().getContentView();
        ((RatingBar) comment.findViewById(R.id.rb_rating)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_rating)).setText("很耐心");
        Chats.tap(comment, "提交");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void whenTheCountdownRunsOutTheServiceEnds() {
        NewsActivity chat = chatWith2();
        // Advancing the main looper's clock by 30 minutes runs every countdown tick. The display
        // reaches 00:00 and the same ended popup opens as when the peer ends the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("00:00", texts(chat).get(1));
        assertEquals(Arrays.asList("本次服务已结束", "去评价", "续费"), AppRun.texts(popup().getContentView()));
    }

    @Test
    public void aSessionAlreadyEndedOpensTheChatWithoutCountdown() {
        // With the order already ended on the server, the chat opens with no start popup and an
        // empty countdown, but it can still send.
        server.db.get("chat_orders", 1).addProperty("ended", true);
        NewsActivity chat = chatWith2();
        assertNull(popup());
        assertEquals("", ((TextView) chat.findViewById(R.id.bar_menu_right_2)).getText().toString());
        assertTrue(texts(chat).contains("发送"));
    }

    @Test
    public void aChatOpenedWithoutADataUriLeavesOnBack() {
        // Without a data Uri no peer is known; tapping the countdown and then pressing back (down,
        // then up) still finishes the screen.
        NewsActivity chat = Chats.open(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        chat.findViewById(R.id.bar_menu_right_2).performClick();
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aTextFromTheOtherSideOpensNoPopupAndTheirPictureOpensTheirPage() {
        NewsActivity chat = chatWith2();
        Chats.tap(popup().getContentView(), "知道了");
        // A plain text from the peer opens no popup, so popup() still returns the dismissed start
        // popup.
        Chats.send("2", "4", TextMessage.obtain("你好"));
        View text = Chats.withText(chat.getWindow().getDecorView(), "瑜伽老师: 你好");
        assertFalse(popup().isShowing());
        ((ViewGroup) text.getParent()).getChildAt(0).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app-server.example/jubajia/sj_my_info.html?id=2", page.getStringExtra("url"));
    }

    @Test
    public void aPageOpensAGroupChatRoom() {
        AppRun.logInWithIm(server, 4);
        MainActivity main = Chats.main(R.id.it_mine);
        // A groupchat action opens the same screen with a data Uri ending in "chatroom"; the
        // user's own sent text is shown with their name as prefix.
        Chats.bridge(Chats.fragment(main, MineFragment.class)).jbj("{\"action\":\"groupchat\",\"ID\":\"room9\",\"name\":\"瑜伽交流群\"}");
        AppRun.drain();
        NewsActivity room = Chats.follow(main, NewsActivity.class);
        assertEquals("chatroom", room.getIntent().getData().getLastPathSegment());
        ((EditText) withInput(room)).setText("大家好");
        Chats.tap(room.getWindow().getDecorView(), "发送");
        assertTrue(texts(room).contains("审核一: 大家好"));
    }

    private static View withInput(Activity activity) {
        // The first EditText in depth-first order is taken as the chat input.
        List<View> inputs = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), EditText.class, inputs);
        return inputs.get(0);
    }

    /**
     * Adds every view of the given type in depth-first order, each parent before its children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<? super T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** Taps the scheduled-clear plug-in and picks the time the picker opens on (now), that many years on. */
    private static void scheduleClear(NewsActivity chat, int years) {
        Chats.tap(chat.getWindow().getDecorView(), "定时清除记录");
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        // Moves only the first wheel, which the helper treats as the year; with 0 years the time
        // stays at the picker's start, so the clear is due at once.
        wheels.get(0).setValue(wheels.get(0).getValue() + years);
        Chats.tap(picker.getWindow().getDecorView(), "确定");
    }

    @Test
    public void aClearDueNowCleansTheHistoryAndRemovesTheConversation() {
        Chats.send("2", "4", TextMessage.obtain("你好"));
        NewsActivity chat = chatWith2();
        Chats.tap(popup().getContentView(), "知道了");
        assertTrue(texts(chat).contains("瑜伽老师: 你好"));
        scheduleClear(chat, 0);
        assertFalse(texts(chat).contains("瑜伽老师: 你好"));
        // Once a due clear has run, the stored list is an empty JSON array and the connected user
        // has no conversations left.
        assertEquals("[]", SPUtils.getInstance().getString("clearHistory"));
        assertTrue(Chats.conversations().isEmpty());
    }

    @Test
    public void aClearNotYetDueWaitsAndIsKeptAcrossARestart() {
        Chats.send("2", "4", TextMessage.obtain("你好"));
        NewsActivity chat = chatWith2();
        scheduleClear(chat, 1);
        // A clear set a year ahead leaves the history in place after ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(texts(chat).contains("瑜伽老师: 你好"));
        // Nulling the static list and calling onCreate again imitates a restart; the list is then
        // reloaded from the preference, still targeting "2".
        BaseApplication.sClearHistoryBeanList = null;
        BaseApplication.getInstance().onCreate();
        AppRun.drain();
        assertEquals("2", BaseApplication.getClearHistoryBeanList().get(0).getTargetId());
        assertTrue(SPUtils.getInstance().getString("clearHistory").contains("\"targetId\":\"2\""));
    }

    @Test
    public void aClearFallingDueWhileOfflineWaitsForTheConnection() {
        Chats.send("2", "4", TextMessage.obtain("你好"));
        NewsActivity chat = chatWith2();
        Chats.tap(popup().getContentView(), "知道了");
        // The user is logged out before scheduling, so the due clear is only stored.
        RongIM.getInstance().logout();
        scheduleClear(chat, 0);
        assertTrue(SPUtils.getInstance().getString("clearHistory").contains("\"targetId\":\"2\""));
        // Reconnecting as "4" and letting five seconds pass runs the stored clear, which empties
        // both the history and the stored list.
        BaseApplication.getInstance().connect("4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(texts(chat).contains("瑜伽老师: 你好"));
        assertEquals("[]", SPUtils.getInstance().getString("clearHistory"));
    }

    @Test
    public void theCameraPlugInOpensTheCameraForAVideo() {
        NewsActivity chat = chatWith2();
        Chats.tap(chat.getWindow().getDecorView(), "拍摄");
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        // The camera plug-in starts the picture selector for a result with request code 909, the
        // camera flag and the video mime type.
        assertEquals(909, camera.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("openCamera", false));
        assertEquals(PictureMimeType.ofVideo(), camera.intent.getIntExtra("mimeType", -1));
    }

    @Test
    public void aClosedChatsCountdownStopsWithIt() {
        // Adds a 10-minute order between users 4 and 3, so the second chat's countdown differs
        // from the first chat's 30 minutes.
        JsonObject order = new JsonObject();
        order.addProperty("uid", "4");
        order.addProperty("peer", "3");
        order.addProperty("minutes", 10);
        server.db.insert("chat_orders", order);
        AppRun.logInWithIm(server, 4);
        MainActivity main = Chats.main(R.id.it_mine);
        Chats.bridge(Chats.fragment(main, MineFragment.class)).jbj("{\"action\":\"singlechat\",\"ID\":\"2\",\"name\":\"瑜伽老师\"}");
        // The first chat is built by hand so its controller can be driven through pause, stop and
        // destroy.
        ActivityController<NewsActivity> first = Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppRun.drain();
        Chats.tap(popup().getContentView(), "知道了");
        first.get().findViewById(R.id.bar_back).performClick();
        first.pause().stop().destroy();
        // After the first chat is destroyed, 2.5 seconds pass, so any tick left from its countdown
        // would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        Chats.bridge(Chats.fragment(main, MineFragment.class)).jbj("{\"action\":\"singlechat\",\"ID\":\"3\",\"name\":\"搏击教练\"}");
        NewsActivity second = Chats.follow(main, NewsActivity.class);
        Chats.tap(popup().getContentView(), "知道了");
        // 600 ms after the second chat starts, its renew popup must read 9 minutes from the
        // 10-minute order, so a countdown from the closed chat does not drive this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        second.findViewById(R.id.bar_menu_right_2).performClick();
        assertEquals("剩余时间9分钟，是否续费？", AppRun.texts(popup().getContentView()).get(0));
    }
}
