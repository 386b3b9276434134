package com.quavitix.duoli.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.stubserver.StubServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: logging in, pages, popups, the comment input, WeChat and the shop's scanner. */
final class Players {

    private Players() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Answers requests and lets the feeds' timers run (they attach the list every 100 ms). */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            AppRun.drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppRun.drain();
    }

    static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The row at the position, the list laid out tall enough to hold it. */
    static View row(RecyclerView list, int position) {
        layOut(list, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the feed to the page and lets it settle; returns the page's view. */
    static View page(Activity feed, int position) {
        RecyclerView pages = feed.findViewById(R.id.rv_video);
        pages.smoothScrollToPosition(position);
        settle();
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> toast() {
        return AppRun.texts(ShadowToast.getLatestToast().getView());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the text into the open comment input and taps send. */
    static void send(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText(text);
        input.findViewById(R.id.tv_comment_send).performClick();
        AppRun.drain();
    }

    /** Picks a row of the open WeChat chooser (0 friends, 1 moments). */
    static void choose(int row) {
        RecyclerView rows = popup().getContentView().findViewById(R.id.popup_window_recycler_view);
        row(rows, row).performClick();
        settle();
    }

    /** Copies of the row, so that a first page is full (13) and gets the shop ads. */
    static void copies(StubServer server, String table, int id, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject copy = server.db.get(table, id).deepCopy();
            copy.remove("id");
            server.db.insert(table, copy);
        }
    }

    /** The local broadcasts sent with the action from now on, as the grids receive them. */
    static List<Intent> told(String action) {
        List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(action));
        return told;
    }

    /** Stands in for the WeChat app: installed, and keeping every request the SDK is handed. */
    static List<SendMessageToWX.Req> weChat() {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(Players.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        return sent;
    }

    /**
     * Reads the QR code the view was given, as the shop's scanner would. Glide puts a bitmap it was
     * given back into its pool once the view's request is replaced (the page rebinds with a new
     * code), so a code caught in that moment is read again from the view's current request.
     */
    static String qr(ImageView view) throws Exception {
        for (int tries = 1; ; tries++) {
            Bitmap code = ReflectionHelpers.getField(new DrawableImageViewTarget(view).getRequest(), "model");
            int[] pixels = new int[code.getWidth() * code.getHeight()];
            code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
            } catch (com.google.zxing.NotFoundException e) {
                if (tries == 50) throw e;
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Runs the main looper until the condition holds, for work done on other threads (at most 3 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shop's scanner opens the code's address; the server pushes to the app's socket, which closes the screen. */
    static String scan(String code, Activity screen) throws Exception {
        HttpURLConnection scan = (HttpURLConnection) new URL(new URI(code).toASCIIString()).openConnection();
        try (InputStream in = scan.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            until(screen::isFinishing);
            return answer;
        }
    }
}
