/*
 * Drives the chat companion's flows under Robolectric against a stub server. Each test logs a user
 * in with IM, calls the Mine page's web bridge with the action "peiliao", and follows the Intent
 * it starts to whichever screen that user's server data leads to. The certification tests answer
 * the picture picker with files from the stub's store, then check the fields and bytes the server
 * kept. The workspace tests check the URLs its web views load, the news tab's icon and the
 * conversation list built from a message that another IM user sent. Every step is flushed with
 * AppRun.drain before its result is asserted.
 */
package com.quavitix.duoli.news;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.Db;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.chat.ChatMainActivity;
import com.quavitix.duoli.ui.chat.FillCertificationInformationActivity;
import com.quavitix.duoli.ui.chat.UnderReviewActivity;
import com.quavitix.duoli.ui.chat.home.ChatHomeFragment;
import com.quavitix.duoli.ui.chat.news.ChatNewsFragment;
import com.quavitix.duoli.ui.chat.order.ChatOrderFragment;
import com.quavitix.duoli.ui.mine.MineFragment;
import com.quavitix.duoli.ui.news.NewsActivity;


import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat companion's side: the page action peiliao, certification and the workspace (J27, J28, J29, J15). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The stub backend is started before each test and stopped after it, so database rows and
     * recorded requests do not carry over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // Resets the app's static chat list type, which the JVM would otherwise keep from an
        // earlier test.
        Chats.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Mine page's peiliao action, and the screen it opens. */
    private <T extends Activity> T peiliao(Class<T> type) {
        // Opens the launcher on the Mine tab and calls the Mine fragment's web view bridge as its
        // page would. The screen this opens depends on the logged-in user: user 4 gets the
        // certification form or the review screen, and user 2 gets the workspace.
        MainActivity main = Chats.main(R.id.it_mine);
        Chats.bridge(Chats.fragment(main, MineFragment.class)).jbj("{\"action\":\"peiliao\"}");
        // Runs queued work so the screen the action opens has been started before follow reads the
        // next started Intent.
        AppRun.drain();
        // follow asserts that the Intent resolves to the expected class, then builds and drains
        // that activity.
        return Chats.follow(main, type);
    }

    /** Taps the picture slot and plays the picker's answer: one picture. */
    private void choose(Activity activity, int slot) throws Exception {
        // Flushes work left from opening the form or from the previous pick before the slot is
        // tapped.
        AppRun.drain();
        activity.findViewById(slot).performClick();
        // Tapping a slot starts the picker for a result, and that Intent is kept so the answer can
        // be delivered to it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picture is a real temporary file holding the stub's bytes for "files/card" plus the
        // slot's resource id. The upload can later be compared byte for byte with what the server
        // stored for that slot.
        File picture = File.createTempFile("card", ".png");
        Files.write(picture.toPath(), server.db.file("files/card" + slot + ".png"));
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(new LocalMedia(picture.getPath(), null, 0, 0));
        // Delivers RESULT_OK with a one-item selection under the picker library's result key, the
        // shape the form reads.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        AppRun.drain();
    }

    @Test
    public void aNewCompanionSendsTheCardAndPhotoAndIsThenUnderReview() throws Exception {
        AppRun.logInWithIm(server, 4);
        // For user 4, the first peiliao must lead to the certification form.
        FillCertificationInformationActivity fill = peiliao(FillCertificationInformationActivity.class);
        choose(fill, R.id.iv_post_identity_face);
        choose(fill, R.id.iv_post_identity_back);
        choose(fill, R.id.iv_post_hand_identity_image);
        // Confirming with all three pictures chosen finishes the form and starts the review
        // screen.
        fill.findViewById(R.id.tv_confirm).performClick();
        AppRun.drain();
        assertTrue(fill.isFinishing());
        assertEquals(UnderReviewActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
        JsonObject sent = server.db.get("users", 4).getAsJsonObject("certification");
        // The four text fields are compared as one list, so a failure shows every field at once.
        assertEquals(Arrays.asList("审核一", "440305199501010011", "男", "1995年1月1日"),
                Arrays.asList(Db.str(sent, "realname"), Db.str(sent, "idcard"), Db.str(sent, "sex"), Db.str(sent, "birthday")));
        int[] slots = {R.id.iv_post_identity_face, R.id.iv_post_identity_back, R.id.iv_post_hand_identity_image};
        String[] keys = {"front", "back", "face_img"};
        // For each slot, the stored path is cut at "files/" to get the key in the stub's file
        // store. The bytes kept there must equal the file chosen for that slot; for example, the
        // face slot's upload must be stored under the path sent as "front".
        for (int i = 0; i < 3; i++) {
            String path = Db.str(sent, keys[i]);
            assertArrayEquals(keys[i], server.db.file("files/card" + slots[i] + ".png"), server.db.files.get(path.substring(path.indexOf("files/"))));
        }
        // After submitting, a second peiliao leads to the review screen instead of the form.
        assertTrue(AppRun.texts(peiliao(UnderReviewActivity.class).getWindow().getDecorView()).contains("审核中"));
    }

    @Test
    public void certificationWithAPictureMissingIsNotSent() throws Exception {
        AppRun.logInWithIm(server, 4);
        FillCertificationInformationActivity fill = peiliao(FillCertificationInformationActivity.class);
        choose(fill, R.id.iv_post_identity_face);
        // Only two of the three pictures are chosen.
        choose(fill, R.id.iv_post_identity_back);
        fill.findViewById(R.id.tv_confirm).performClick();
        AppRun.drain();
        // The toast names the missing hand-held photo, and the server records no authentication
        // request, so the check happens before anything is sent.
        assertEquals("请上传手持身份证照", AppRun.texts(ShadowToast.getLatestToast().getView()).get(0));
        assertTrue(server.requests("chat_login/authentication").isEmpty());
    }

    @Test
    public void aCompanionsWorkspaceShowsItsPagesAndItsChatsByName() {
        // For user 2, peiliao opens the workspace; the login token is kept because the home page's
        // URL must carry it.
        String token = AppRun.logInWithIm(server, 2).token;
        // Another IM user, "4", first sends user 2 a text, so the news tab has a conversation to
        // list.
        Chats.send("4", "2", TextMessage.obtain("在吗"));
        ChatMainActivity workspace = peiliao(ChatMainActivity.class);
        assertEquals("https://www.shop.example/h5/pl_index.html?token=" + token, lastUrl(Chats.fragment(workspace, ChatHomeFragment.class)));
        BottomNavigationView tabs = workspace.findViewById(R.id.bomNav);
        tabs.setSelectedItemId(R.id.it_2);
        // Each tab switch is drained so its fragment exists before its web view is looked up; the
        // order page's URL carries no token.
        AppRun.drain();
        assertEquals("https://www.shop.example/h5/pl_order.html", lastUrl(Chats.fragment(workspace, ChatOrderFragment.class)));
        tabs.setSelectedItemId(R.id.it_3);
        AppRun.drain();
        // Selecting the third tab swaps its icon to the selected drawable.
        assertEquals(R.mipmap.news_true, shadowOf(tabs.getMenu().findItem(R.id.it_3).getIcon()).getCreatedFromResId());
        View chats = Chats.fragment(workspace, ChatNewsFragment.class);
        // A conversation row shows the sender's name and last message joined by a newline; the
        // assertion message prints all texts if it fails.
        assertTrue(AppRun.texts(chats).toString(), AppRun.texts(chats).contains("审核一\n在吗"));
        Chats.tap(chats, "审核一\n在吗");
        NewsActivity chat = Chats.follow(workspace, NewsActivity.class);
        // Tapping the row opens the chat after an eligibility request whose "type" parameter must
        // be 2.
        assertEquals(2, server.requests("community/cheakCanChat").get(0).intParam("type", 0));
        assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("审核一: 在吗"));
        // The chat's second text is a countdown reading 29:50 to 29:59, that is, one to ten
        // seconds after a 30-minute start.
        assertTrue(AppRun.texts(chat.getWindow().getDecorView()).get(1).matches("29:5\\d"));
    }

    @Test
    public void aChatPartnerWithoutAPictureIsListedByName() {
        // Keeps the stub's handler so the replacement can delegate to it and then drop
        // "head_image" from every user info answer; the row must still show the name and message.
        StubServer.Handler info = server.handler("user_centre/getUserInfo");
        server.route("user_centre/getUserInfo", req -> {
            JsonObject answer = info.handle(req);
            answer.getAsJsonObject("data").remove("head_image");
            return answer;
        });
        AppRun.logInWithIm(server, 2);
        Chats.send("4", "2", TextMessage.obtain("在吗"));
        ChatMainActivity workspace = peiliao(ChatMainActivity.class);
        ((BottomNavigationView) workspace.findViewById(R.id.bomNav)).setSelectedItemId(R.id.it_3);
        AppRun.drain();
        assertTrue(AppRun.texts(Chats.fragment(workspace, ChatNewsFragment.class)).contains("审核一\n在吗"));
    }

    private static String lastUrl(View root) {
        // Reads the URL that Robolectric recorded as last loaded by the first web view under the
        // root.
        return shadowOf(find(root)).getLastLoadedUrl();
    }

    /**
     * Depth-first search that visits children in order and returns the first WebView found, or
     * null when there is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
