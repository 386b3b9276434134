package com.quavitix.duoli;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.stubserver.StubServer;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** How the start and the tests run the app: the stub server, the device's location, waiting for answers. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stub server (which sets the setting) and puts the device in Shenzhen, Nanshan. */
    public static StubServer start() throws IOException {
        StubServer server = StubServer.start();
        // utilcode keeps the first test's Application; ButterKnife's click flag is static
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        enableClicks();
        setLocation(22.5405, 113.9345, "广东省", "深圳市", "南山区");
        return server;
    }

    /** The fix Android's LocationManager and Geocoder report, which the location stand-in reads. */
    public static void setLocation(double lat, double lng, String province, String city, String district) {
        Context app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, province + city + district);
        shadowOf((android.location.Geocoder) ReflectionHelpers.getField(BaseApplication.mLocationClient, "mGeocoder"))
                .setFromLocation(Collections.singletonList(address));
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void drain() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (RequestQueue.getInFlightCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (RequestQueue.getInFlightCount() == 0) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("requests still in flight after 20 s");
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A phone with WeChat: its package is installed. Nothing here is signed as WeChat, so the SDK's
     * check of WeChat's signature is turned off in the app's IWXAPI.
     */
    public static void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ReflectionHelpers.setField(BaseApplication.api, "checkSignature", false);
    }

    /** The Intent with which the WeChat app hands its reply to one of the app's wxapi activities. */
    public static android.content.Intent weChatReply(Class<? extends Activity> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new android.content.Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"));
    }

    /**
     * ButterKnife's click listeners let one click through, then wait for a runnable they post to
     * the main looper; a test that ends before it runs leaves every click ignored in the tests after
     * it (the flag is static). start() calls it for every test.
     */
    private static void enableClicks() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Logs the seeded user in as a finished log-in leaves the app: saved, with a token the server issued. */
    public static UserBean logIn(StubServer server, int id) {
        JsonObject user = server.db.get("users", id).deepCopy();
        user.addProperty("token", server.db.issueToken(server.db.get("users", id)));
        user.addProperty("ry_token", String.valueOf(id));
        user.addProperty("isphone", true);
        UserBean.getInstance().setUserLogin(user);
        UserBean.getInstance().saveToLocal(RuntimeEnvironment.getApplication());
        return UserBean.getInstance();
    }

    /** As logIn, and the IM connected with the user's token as MainActivity connects it after a log-in. */
    public static UserBean logInWithIm(StubServer server, int id) {
        UserBean user = logIn(server, id);
        BaseApplication.getInstance().connect(user.ry_token);
        drain();
        return user;
    }

    /** The text of the latest toast (utilcode's toasts show it in their own view), or null. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : String.join("", texts(toast.getView()));
    }
}
