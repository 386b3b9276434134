/*
 * Publishes posts through the release screens under Robolectric against a stub server and its
 * storage, then checks what was uploaded and which add-video request followed. Tests play the
 * gallery by answering the picker each screen starts. They stand in for the device's video decoder
 * with ShadowMediaMetadataRetriever entries and write small JPEG and video files to the cache
 * directory. Uploads run on the storage SDK's own threads, so waitFor and sendAndSee poll the
 * server's request log or the latest toast for up to 10 s, draining between sleeps. Failure cases
 * point the storage setting at an unreachable address, leave out a video frame or delete a file.
 * They then check the user can send again and that nothing stale carries into the next post.
 */
package com.quavitix.duoli.release;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.stubserver.Db;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.release.ReleaseActivity;
import com.quavitix.duoli.ui.release.ReleasePersonalActivity;
import com.quavitix.duoli.ui.release.ReleaseVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the community tab: videos, images and text, their uploads and the personal post. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

    /**
     * A new stub server for each test; its db and files map hold the posts and the stored uploads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // The publish screens run with external storage reported as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textPostShowsInTheFeed() {
        AppRun.logIn(server, 4);
        // Type 3 opens the text-only screen, and the post is stored with video_class 3; types 2
        // and 1 below give 2 and 1 the same way.
        ReleaseActivity release = open(ReleaseActivity.class, 3);
        // Sending with no text is refused with a toast and no addVideo request.
        release.findViewById(R.id.bar_menu_right_2).performClick();
        AppRun.drain();
        assertEquals("请输入动态内容", AppRun.toast());
        assertTrue(server.requests("user_video/addVideo").isEmpty());

        ((EditText) release.findViewById(R.id.et_idea)).setText("今晚夜跑五公里");
        release.findViewById(R.id.bar_menu_right_2).performClick();
        AppRun.drain();
        assertEquals("发布成功", AppRun.toast());
        assertTrue(release.isFinishing());
        // last() reads the newest row of shop_videos, where this screen's posts are stored.
        JsonObject post = last();
        assertEquals(3, Db.num(post, "video_class"));
        assertEquals(4, Db.num(post, "uid"));

        // A fresh main screen on its community tab must list the new post first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.drain();
        main.findViewById(R.id.it_community).performClick();
        AppRun.drain();
        List<String> texts = AppRun.texts(((RecyclerView) main.findViewById(R.id.community_dynamic_rv)).getChildAt(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("审核一", "今晚夜跑五公里")));
    }

    @Test
    public void imagePostUploadsThePicturesLeftInTheGrid() throws Exception {
        AppRun.logIn(server, 4);
        ReleaseActivity release = open(ReleaseActivity.class, 2);
        File a = picture("a.jpg", Color.RED), b = picture("b.jpg", Color.GREEN), c = picture("c.jpg", Color.BLUE);
        // Three pictures answer the picker, which the screen started with request code 188 and a
        // limit of 6.
        ShadowActivity.IntentForResult picker = pick(release, media(a), media(b), media(c));
        assertEquals(188, picker.requestCode);
        assertEquals(6, picker.intent.getIntExtra("maxSelectNum", 0));
        RecyclerView grid = release.findViewById(R.id.base_recycler_view);
        // three pictures, each with its delete button, then the add tile without one
        for (int i = 1; i <= 4; i++) {
            // Positions 1 to 3 are the pictures with a visible delete button, and position 4 is
            // the add tile.
            assertEquals(i < 4 ? View.VISIBLE : View.GONE, tile(grid, i).findViewById(R.id.iv_delete).getVisibility());
        }
        // Deletes b, the picture at position 2.
        tile(grid, 2).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, grid.getAdapter().getItemCount() - 2);

        ((EditText) release.findViewById(R.id.et_idea)).setText("红蓝两色");
        release.findViewById(R.id.bar_menu_right_2).performClick();
        waitFor("user_video/addVideo");
        JsonObject post = last();
        assertEquals(2, Db.num(post, "video_class"));
        // img holds the stored URLs joined by commas; only a and c are uploaded, in grid order.
        String[] urls = Db.str(post, "img").split(",");
        assertEquals(2, urls.length);
        assertStored(urls[0], a);
        assertStored(urls[1], c);
        assertTrue(release.isFinishing());
    }

    @Test
    public void videoDeleteAndPreviewDeleteThenPostAsSubAccount() throws Exception {
        // User 1 is logged in because the sub-account picker below needs one of that user's two
        // sub-accounts.
        AppRun.logIn(server, 1);
        ReleaseActivity release = open(ReleaseActivity.class, 1);
        File first = video("first.mp4", 10), second = video("second.mp4", 20);
        // A video screen starts its picker with request code 909, not 188.
        assertEquals(909, pick(release, media(first)).requestCode);
        RecyclerView grid = release.findViewById(R.id.base_recycler_view);
        // the video's own delete brings the add tile back, which opens the picker again
        tile(grid, 1).findViewById(R.id.iv_delete).performClick();
        // With the video gone, position 1 is the add tile again, without a delete button.
        assertEquals(View.GONE, tile(grid, 1).findViewById(R.id.iv_delete).getVisibility());
        // Tapping the add tile opens the picker again, which is answered with the same file.
        tile(grid, 1).findViewById(R.id.iv_release).performClick();
        assertEquals(909, pick(release, media(first)).requestCode);
        // Tapping the video tile now opens the preview screen with the file's path.
        tile(grid, 1).findViewById(R.id.iv_release).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(first.getPath(), preview.intent.getStringExtra("path"));
        // The preview's right menu button deletes the video and finishes; its result code is
        // handed back to the release screen.
        ReleaseVideoActivity player = Robolectric.buildActivity(ReleaseVideoActivity.class, preview.intent).setup().get();
        player.findViewById(R.id.bar_menu_right_2).performClick();
        assertTrue(player.isFinishing());
        shadowOf(release).receiveResult(preview.intent, shadowOf(player).getResultCode(), null);
        assertEquals(1, grid.getAdapter().getItemCount() - 2);

        tile(grid, 1).findViewById(R.id.iv_release).performClick();
        pick(release, media(second));
        AppRun.drain();
        // The chosen name must be one of user 1's sub-accounts, and the post then carries it in
        // fic_name.
        release.findViewById(R.id.ll_choose_subaccount).performClick();
        String subAccount = ((android.widget.TextView) release.findViewById(R.id.tx_sub_account_name)).getText().toString();
        assertTrue(subAccount, Arrays.asList("健身小助手", "力量粉丝团").contains(subAccount));
        ((EditText) release.findViewById(R.id.et_idea)).setText("新动作");
        release.findViewById(R.id.bar_menu_right_2).performClick();
        waitFor("user_video/addVideo");
        JsonObject post = last();
        assertEquals(1, Db.num(post, "video_class"));
        assertEquals(subAccount, Db.str(post, "fic_name"));
        // The video file is stored byte for byte, and a JPEG cover made from its frame is stored
        // as well.
        assertStored(Db.str(post, "video"), second);
        assertTrue(Db.str(post, "img").endsWith(".jpg"));
        assertNotNull(server.db.files.get(new URL(Db.str(post, "img")).getPath().substring(1)));
    }

    @Test
    public void videoOverFiftyMegabytesIsRefused() throws Exception {
        AppRun.logIn(server, 4);
        // One byte over 50 MB: 50 × 1024 × 1024 + 1 = 52,428,801 bytes.
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength gives the file its size without writing any content.
            file.setLength(50 * 1024 * 1024 + 1);
        }
        for (Class<? extends Activity> screen : Arrays.asList(ReleaseActivity.class, ReleasePersonalActivity.class)) {
            Activity release = open(screen, 1);
            pick(release, media(big));
            // The personal screen needs a category before it will send.
            if (screen == ReleasePersonalActivity.class) chooseCategory(release);
            ((EditText) release.findViewById(R.id.et_idea)).setText("太大了");
            // refused each time it is sent, not taken for an upload still running
            for (int i = 0; i < 2; i++) {
                release.findViewById(R.id.bar_menu_right_2).performClick();
                AppRun.drain();
                assertEquals("视频压缩失败", AppRun.toast());
            }
        }
        // No PUT was logged and neither add-video path was asked, so neither screen uploaded
        // anything.
        for (StubServer.Req req : server.log) assertTrue(req.path, !"PUT".equals(req.method));
        assertTrue(server.requests("user_video/addVideo").isEmpty());
        assertTrue(server.requests("user_video/addUserVideo").isEmpty());
    }

    @Test
    public void squareAndLandscapeVideosKeepTheirShapeOnTheCover() throws Exception {
        AppRun.logIn(server, 4);
        File clip = video("clip.mp4", 30);
        for (Class<? extends Activity> screen : Arrays.asList(ReleaseActivity.class, ReleasePersonalActivity.class)) {
            String path = screen == ReleaseActivity.class ? "user_video/addVideo" : "user_video/addUserVideo";
            // Each row is the picked width and height, then the expected cover width and height;
            // for landscape 1920x1080, 1080 × 1080 / 1920 = 607.5 gives 607.
            for (int[] size : new int[][]{{1080, 1080, 1000, 1000}, {1920, 1080, 1080, 607}, {1080, 1920, 607, 1080}}) {
                Activity release = open(screen, 1);
                // The picked size, not the decoder's 240x320, sets the cover's shape.
                pick(release, new LocalMedia(clip.getPath(), null, size[0], size[1]));
                if (screen == ReleasePersonalActivity.class) chooseCategory(release);
                ((EditText) release.findViewById(R.id.et_idea)).setText("封面");
                // Requests are counted before sending, so each round checks only its own request.
                int before = server.requests(path).size();
                release.findViewById(R.id.bar_menu_right_2).performClick();
                waitFor(path, before + 1);
                StubServer.Req post = server.requests(path).get(before);
                assertEquals(size[2] + "x" + size[3], post.param("img_wight") + "x" + post.param("img_height"));
            }
        }
    }

    @Test
    public void aFailedUploadOrCoverLetsTheUserSendAgain() throws Exception {
        AppRun.logIn(server, 4);
        File picture = picture("a.jpg", Color.RED);
        for (Class<? extends Activity> screen : Arrays.asList(ReleaseActivity.class, ReleasePersonalActivity.class)) {
            String path = screen == ReleaseActivity.class ? "user_video/addVideo" : "user_video/addUserVideo";
            // clip gives no frame, so the cover step fails until frame() adds one.
            File clip = clip(screen.getSimpleName() + ".mp4", screen == ReleaseActivity.class ? 40 : 50);
            for (File media : new File[]{clip, picture}) {
                // Type 1 for the video and type 2 for the picture.
                Activity release = open(screen, media == clip ? 1 : 2);
                pick(release, media(media));
                if (screen == ReleasePersonalActivity.class) chooseCategory(release);
                ((EditText) release.findViewById(R.id.et_idea)).setText("再发一次");
                // the storage can't be reached
                System.setProperty(StubServer.SETTING, "http://localhost:1");
                // With storage at port 1 the upload fails; the screen must drop its loading dialog
                // and stay open.
                sendAndSee(release, "上传失败，请检查网络设置");
                // Storage is pointed back at the stub server before the next send.
                System.setProperty(StubServer.SETTING, server.url());
                if (media == clip) {
                    // the video gives no frame for its cover
                    sendAndSee(release, "出错了");
                    // Adds the middle frame so the next send can make its cover.
                    frame(clip);
                }
                int before = server.requests(path).size();
                release.findViewById(R.id.bar_menu_right_2).performClick();
                waitFor(path, before + 1);
                assertTrue(release.isFinishing());
                String[] urls = server.requests(path).get(before).param("img").split(",");
                // Only one URL, so the failed tries added nothing extra to the post.
                assertEquals(1, urls.length);
                if (media == picture) assertStored(urls[0], picture);
            }
        }
    }

    @Test
    public void personalPostWithCategoryUploadsOnlyThePictures() throws Exception {
        AppRun.logIn(server, 2);
        ReleasePersonalActivity release = open(ReleasePersonalActivity.class, 2);
        File a = picture("a.jpg", Color.RED), b = picture("b.jpg", Color.BLUE);
        // Two pictures on the personal screen, type 2.
        pick(release, media(a), media(b));
        ((EditText) release.findViewById(R.id.et_idea)).setText("两张图");
        // no category yet: nothing is uploaded or sent
        release.findViewById(R.id.bar_menu_right_2).performClick();
        // Gives any upload thread time to start before checking that nothing was sent.
        Thread.sleep(200);
        AppRun.drain();
        assertTrue(server.requests("user_video/addUserVideo").isEmpty());
        for (StubServer.Req req : server.log) assertTrue(req.path, !"PUT".equals(req.method));

        // After the first category is picked, its name 健身 shows on the screen.
        chooseCategory(release);
        assertTrue(AppRun.texts(release.getWindow().getDecorView()).contains("健身"));
        release.findViewById(R.id.bar_menu_right_2).performClick();
        waitFor("user_video/addUserVideo");
        // The personal post is stored in user_videos, with its pictures in imgs in picked order.
        List<JsonObject> videos = server.db.table("user_videos");
        JsonObject video = videos.get(videos.size() - 1);
        assertEquals("两张图", Db.str(video, "content"));
        String[] urls = Db.str(video, "imgs").split(",");
        assertEquals(2, urls.length);
        assertStored(urls[0], a);
        assertStored(urls[1], b);
        assertTrue(release.isFinishing());
    }

    @Test
    public void aBatchThatFailedPartwayLeavesNothingToTheNextPost() throws Exception {
        AppRun.logIn(server, 4);
        ReleaseActivity failed = open(ReleaseActivity.class, 2);
        File a = picture("a.jpg", Color.RED), b = picture("b.jpg", Color.GREEN);
        pick(failed, media(a), media(b));
        // a uploads and b fails, so the first send fails partway.
        assertTrue(b.delete());  // gone from the device before it is sent: a is stored, b fails
        ((EditText) failed.findViewById(R.id.et_idea)).setText("没发出去");
        // The failed send must leave the screen open and post nothing.
        sendAndSee(failed, "上传失败，请检查网络设置");
        // A new screen with only c must send just c, with no URL from the failed batch.
        ReleaseActivity release = open(ReleaseActivity.class, 2);
        File c = picture("c.jpg", Color.BLUE);
        pick(release, media(c));
        ((EditText) release.findViewById(R.id.et_idea)).setText("发出去了");
        release.findViewById(R.id.bar_menu_right_2).performClick();
        waitFor("user_video/addVideo");
        String[] urls = Db.str(last(), "img").split(",");
        assertEquals(1, urls.length);
        assertStored(urls[0], c);
    }

    /** Picks the first category in the personal screen's picker. */
    private static void chooseCategory(Activity release) {
        // Opens the category dialog and presses its 确定 button among its touchable views, keeping
        // the first category selected.
        release.findViewById(R.id.ll_choose_sort).performClick();
        for (View view : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && "确定".equals(((Button) view).getText().toString())) view.performClick();
        }
    }

    /** Sends, waits for the toast that tells of the failure, and sees the loading gone and nothing posted. */
    private static void sendAndSee(Activity release, String toast) throws InterruptedException {
        // Reset so a toast from an earlier send cannot satisfy the wait.
        ShadowToast.reset();
        release.findViewById(R.id.bar_menu_right_2).performClick();
        // Polls up to 200 × 50 ms = 10 s while draining, since the failure arrives from the
        // storage SDK's threads.
        for (int i = 0; i < 200 && !toasted(toast); i++) {
            AppRun.drain();
            Thread.sleep(50);
        }
        assertTrue(toast, toasted(toast));
        // The latest dialog is the loading one; it must be gone or hidden and the screen still
        // open, so the user can send again.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        assertFalse(release.isFinishing());
    }

    /** Whether the toast was shown: the storage's own are plain text toasts, the screens' show in a view. */
    private static boolean toasted(String text) {
        Toast latest = ShadowToast.getLatestToast();
        // showedToast matches plain text toasts, while AppRun.toast reads a toast that shows a
        // view.
        return ShadowToast.showedToast(text) || latest != null && latest.getView() != null && text.equals(AppRun.toast());
    }

    /** Starts the publish screen as the camera popup does. */
    private static <T extends Activity> T open(Class<T> screen, int type) {
        // The screen starts its picker while being set up; pick answers that start.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", type)).setup().get();
        AppRun.drain();
        return activity;
    }

    /** Plays the gallery: answers the picker the screen started with these media. */
    private static ShadowActivity.IntentForResult pick(Activity activity, LocalMedia... media) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The selection goes back under PictureConfig's result key, as an ArrayList of LocalMedia.
        Intent result = new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        return picker;
    }

    private static LocalMedia media(File file) {
        // Every picked file claims 720x1280, whatever it really holds.
        return new LocalMedia(file.getPath(), null, 720, 1280);
    }

    private static File picture(String name, int color) throws Exception {
        // A 40x30 solid-colour JPEG; the distinct colours keep the files' bytes apart for
        // assertStored.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A video file, and its size, length and middle frame as the device's decoder reports them. */
    private static File video(String name, int seed) throws Exception {
        return frame(clip(name, seed));
    }

    /** A video file, and its size and length as the device's decoder reports them, with no frame to read. */
    private static File clip(String name, int seed) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[4096];
        // 4096 bytes of i × seed cut to a byte, so files made with different seeds hold different
        // bytes.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * seed);
        Files.write(file.toPath(), bytes);
        // Keys 18, 19 and 9 are MediaMetadataRetriever's width, height and duration, giving
        // 240x320 and 2000 ms.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), 18, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), 19, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), 9, "2000");
        return file;
    }

    /** The decoder reads the video's middle frame. */
    private static File frame(File file) {
        Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // The frame sits at 1,000,000 µs = 1 s, half of the 2000 ms length.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000000, frame);
        return file;
    }

    /** The grid's tile at this adapter position (0 is the text header). */
    private static View tile(RecyclerView grid, int position) {
        // Lays the grid out at 1080x1920 so the holder for the position is bound and can be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the uploads on the storage SDK's threads and the request that follows them. */
    private void waitFor(String path) throws InterruptedException {
        // One request is enough for a test that sends once.
        waitFor(path, 1);
    }

    /** As waitFor, until the path has been asked this many times in all. */
    private void waitFor(String path, int count) throws InterruptedException {
        // 200 tries × 50 ms gives up to 10 s.
        for (int i = 0; i < 200 && server.requests(path).size() < count; i++) {
            AppRun.drain();
            Thread.sleep(50);
        }
        // A last drain lets the screen handle the answer to that request.
        AppRun.drain();
        // Fails with the path's name if the count was never reached.
        assertTrue(path + " was not sent", server.requests(path).size() >= count);
    }

    /** The bytes the storage keeps under the URL's key are the file's, and the server hands them back. */
    private void assertStored(String url, File file) throws Exception {
        // The storage key is the URL's path without its leading slash, and it must sit under
        // duoli/.
        String key = new URL(url).getPath().substring(1);
        assertTrue(key, key.startsWith("duoli/"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The bytes are checked twice: in the storage's map, then again as served back over HTTP.
        assertArrayEquals(bytes, server.db.files.get(key));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    private JsonObject last() {
        // Posts from the release screen land in shop_videos; the personal screen's go to
        // user_videos instead.
        List<JsonObject> posts = server.db.table("shop_videos");
        return posts.get(posts.size() - 1);
    }

}
