/*
 * Drives the hiring screens under Robolectric against a stub server: from the category list to one
 * category's postings, then a posting's detail, and the release screen for new and edited
 * postings. Each screen is opened through open, which builds and sets up the activity and then
 * drains pending server answers, so views are already filled when a test reads them. follow takes
 * the Intent the previous screen started, checks its target class and opens it, which chains the
 * screens as a user would. Tests that change shared state, such as the server's routes or the
 * static location, put it back before they end.
 */
package com.quavitix.duoli.hiring;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.stubserver.Db;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.hiring.HiringDetailsActivity;
import com.quavitix.duoli.ui.hiring.HiringMainActivity;
import com.quavitix.duoli.ui.hiring.HiringReleaseActivity;
import com.quavitix.duoli.ui.hiring.HomeHiringCateActivity;
import com.stx.xhb.xbanner.XBanner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: the categories, a category's postings, a posting's detail, posting and editing (J25, J26, J40). */
@RunWith(RobolectricTestRunner.class)
public class HiringTest {

    /**
     * Created in setUp for each test; tests change its db rows and swap its route handlers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so the server is always stopped.
        server.stop();
    }

    /** Starts the activity with the Intent, waits for its answers and lays it out. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and the drain that follows
        // lets the server answers land before the caller asserts.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.drain();
        return activity;
    }

    /** The Intent the page action go_recruit sends. */
    private HomeHiringCateActivity categories() {
        return open(HomeHiringCateActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeHiringCateActivity.class));
    }

    /** Opens the screen the activity started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the Intent removes it from the shadow's queue, so a later call returns the
        // activity started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, so a tap that opens the wrong screen fails here instead of inside
        // a later assertion.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.base_recycler_view);
        // The list has no real window, so it is measured and laid out by hand at 1080 by 5000.
        // Without this no view holder is bound and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(Activity activity) {
        // Collects every text under the decor view, so an assertion sees the whole screen and not
        // one view.
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void aCategoryListsItsPostingsAndATapOpensTheDetail() {
        HomeHiringCateActivity cates = categories();
        assertTrue(texts(cates).containsAll(Arrays.asList("教练", "前台", "销售")));
        // Position 0 is the first category. Its list must hold the coach posting, with its salary,
        // company and labels, and must not hold the front-desk posting from another category.
        row(cates, 0).performClick();
        HiringMainActivity list = follow(cates, HiringMainActivity.class);
        List<String> shown = texts(list);
        assertTrue(shown.containsAll(Arrays.asList("招聘健身教练", "8000-15000", "力量健身馆", "五险一金", "包住", "提成高")));
        assertFalse(shown.contains("招聘前台"));
        row(list, 0).performClick();
        // The tapped posting's id goes out as the int extra hiringId. The default 0 makes a
        // missing extra fail instead of matching.
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("hiringId", 0));
    }

    @Test
    public void allListsEveryPosting() {
        HomeHiringCateActivity cates = categories();
        // The all button opens the list without a category, so postings from both categories
        // appear together.
        cates.findViewById(R.id.tv_cate_all).performClick();
        List<String> shown = texts(follow(cates, HiringMainActivity.class));
        assertTrue(shown.containsAll(Arrays.asList("招聘健身教练", "招聘前台")));
    }

    @Test
    public void aCategoryWithNoPostingsShowsTheEmptyView() {
        HomeHiringCateActivity cates = categories();
        // The third category has no postings in the stub data, so the list shows its empty text
        // and no posting title.
        row(cates, 2).performClick();
        List<String> shown = texts(follow(cates, HiringMainActivity.class));
        assertTrue(shown.contains("暂无数据"));
        assertFalse(shown.contains("招聘健身教练") || shown.contains("招聘前台"));
    }

    /** The Intent the page action go_hiring_detail sends. */
    private HiringDetailsActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiringDetailsActivity.class);
        intent.putExtra("hiringId", id);
        return open(HiringDetailsActivity.class, intent);
    }

    @Test
    public void theDetailShowsThePostingItsCompanyOnTheMapAndItsPictures() {
        HiringDetailsActivity activity = detail(1);
        // Posting 1 has every field filled: title, kind, salary, contact, labels, address, company
        // name, company type and size.
        assertTrue(texts(activity).containsAll(Arrays.asList("招聘健身教练", "私人教练", "8000-15000", "力量馆主",
                "五险一金", "包住", "提成高", "广东省深圳市南山区科技南路8号", "力量健身馆", "私营企业", "20-50人")));
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // One overlay, the company marker. Its latitude and the map centre's longitude are both
        // checked, and zoom must be exactly 14 because the delta is 0.
        assertEquals(1, map.getOverlays().size());
        assertEquals(22.5405, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(113.9345, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(14, map.getMapStatus().zoom, 0);
        XBanner pictures = activity.findViewById(R.id.iv_company_imgs);
        // XBanner's first child is its ViewPager, so the adapter count is the number of company
        // pictures, here 2.
        assertEquals(2, ((ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aPostingWithNoLabelsNoPlaceAndNoPicturesShowsNone() {
        // Posting 2 has no labels, place or pictures: the label view holds no text, the map has no
        // overlay and the picture banner is GONE.
        HiringDetailsActivity activity = detail(2);
        assertTrue(texts(activity).containsAll(Arrays.asList("招聘前台", "飞跃瑜伽", "10人")));
        assertEquals(0, AppRun.texts(activity.findViewById(R.id.tv_lable)).size());
        assertTrue(((MapView) activity.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_company_imgs).getVisibility());
    }

    /** Installs the map app that takes baidumap: routes. */
    private static void installMapApp() throws Exception {
        // Robolectric's package manager knows no activities, so a baidumap: VIEW Intent resolves
        // to nothing until this filter is registered. The default category is included because
        // implicit Intents passed to startActivity only match filters that declare it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mapApp = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.RouteActivity");
        packages.addActivityIfNotPresent(mapApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("baidumap");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mapApp, filter);
    }

    /** The route the address tap hands to the map app. */
    private static String route(HiringDetailsActivity activity) {
        activity.findViewById(R.id.tv_address).performClick();
        // The route is the data Uri of the started Intent. The assertion message carries the whole
        // route, so a wrong prefix shows what was sent.
        String route = shadowOf(activity).getNextStartedActivity().getData().toString();
        assertTrue(route, route.startsWith("baidumap://map/direction?"));
        return route;
    }

    @Test
    public void theAddressTapHandsTheRouteToTheMapApp() throws Exception {
        installMapApp();
        String route = route(detail(1));
        // The destination holds posting 1's company coordinates in latitude,longitude order, the
        // same point the map marker shows.
        assertTrue(route, route.contains("destination=22.5405,113.9345"));
    }

    @Test
    public void withoutTheMapAppTheAddressTapSaysSoAndThePhoneTapStillDialsTheNumber() {
        HiringDetailsActivity activity = detail(1);
        // Nothing handles baidumap: here, so the tap shows a toast instead of starting an
        // activity. The drain lets that toast show.
        activity.findViewById(R.id.tv_address).performClick();
        AppRun.drain();
        // The toast's texts are compared as a one-element list, so any extra text in the toast
        // also fails.
        assertEquals(Arrays.asList("您手机尚未安装百度地图，请安装后重试"), AppRun.texts(ShadowToast.getLatestToast().getView()));
        activity.findViewById(R.id.tv_mobile_contacts).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from company 1's mobile field in the stub db and is dialled with
        // ACTION_DIAL.
        assertEquals("tel:13800000011", dial.getData().toString());
    }

    @Test
    public void aNumberWithSpacesIsDialedWhole() {
        // The company row is changed before the detail opens, so the detail's request returns the
        // spaced number. The expected Uri keeps the spaces as stored.
        server.db.get("companies", 1).addProperty("mobile", "0755 8888 0011");
        HiringDetailsActivity activity = detail(1);
        activity.findViewById(R.id.tv_mobile_contacts).performClick();
        assertEquals("tel:0755 8888 0011", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void tapsWithNoNumberOrNoPlaceOpenNothingAndLaterTapsAreStillHandled() throws Exception {
        // The working handler is kept so it can be routed back in once the failure cases are done.
        StubServer.Handler real = server.handler("user_recruit/getRecruit");
        // Every detail request now fails with code 1, so the next detail has no phone number and
        // no coordinates.
        server.route("user_recruit/getRecruit", req -> {
            throw new StubServer.Fail(1, "失败");
        });
        HiringDetailsActivity unanswered = detail(1);
        unanswered.findViewById(R.id.tv_mobile_contacts).performClick();
        AppRun.drain(); // the click debouncer lets the next tap through
        // An empty number gives this toast instead of a dial.
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        unanswered.findViewById(R.id.tv_address).performClick();
        // The map app is not installed yet, so the address tap reports that first, even with no
        // place loaded.
        assertEquals("您手机尚未安装百度地图，请安装后重试", AppRun.toast());
        installMapApp();
        unanswered.findViewById(R.id.tv_address).performClick();
        // With the map app installed but no place known, the tap starts nothing.
        assertEquals(null, shadowOf(unanswered).getNextStartedActivity());
        server.route("user_recruit/getRecruit", real);
        HiringDetailsActivity noPlace = detail(2);
        // Posting 2 has no place. After its address tap, the phone tap must still dial, which
        // shows that the address tap did not block later taps.
        noPlace.findViewById(R.id.tv_address).performClick();
        AppRun.drain();
        noPlace.findViewById(R.id.tv_mobile_contacts).performClick();
        assertEquals("tel:13800000012", shadowOf(noPlace).getNextStartedActivity().getData().toString());
        // The static location outlives this test in the shared JVM, so it is saved here and
        // restored in the finally block.
        BDLocation here = BaseApplication.getsBDLocation();
        ReflectionHelpers.setStaticField(BaseApplication.class, "sBDLocation", null); // no fix: location refused
        try {
            // Posting 1 has a place, but with no own location the route cannot start and the tap
            // reports the location failure.
            detail(1).findViewById(R.id.tv_address).performClick();
            assertEquals("定位失败", AppRun.toast());
        } finally {
            ReflectionHelpers.setStaticField(BaseApplication.class, "sBDLocation", here);
        }
    }

    @Test
    public void aNewPostingWithAPictureShowsInItsCategoryAndIsPlacedWhereTheAppIs() throws Exception {
        AppRun.logIn(server, 3);
        // Installed so the route check at the end can start the map app.
        installMapApp();
        HomeHiringCateActivity cates = categories();
        cates.findViewById(R.id.bar_menu_right_1).performClick();
        HiringReleaseActivity release = follow(cates, HiringReleaseActivity.class);
        ((Spinner) release.findViewById(R.id.sp_cate)).setSelection(1);
        ((EditText) release.findViewById(R.id.et_title)).setText("招聘前台主管");
        ((EditText) release.findViewById(R.id.et_salary)).setText("6000");
        ((EditText) release.findViewById(R.id.et_company_name)).setText("搏击会馆");
        ((EditText) release.findViewById(R.id.et_address)).setText("科技园1号");
        // Row 1 of the release screen's list holds the picture button, which starts the picker for
        // a result.
        row(release, 1).findViewById(R.id.iv_release).performClick();
        Intent picker = shadowOf(release).getNextStartedActivityForResult().intent;
        // A small real file, so the release screen has bytes to upload.
        File picture = File.createTempFile("company", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(new LocalMedia(picture.getPath(), null, 0, 0));
        // Delivers the picker result under the picture library's selection extra, as if this one
        // picture had been chosen.
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        // The second right menu button submits. The drain lets the upload and the release request
        // finish, after which the screen is finishing.
        release.findViewById(R.id.bar_menu_right_2).performClick();
        AppRun.drain();
        assertTrue(release.isFinishing());
        // The new posting is the last row of the recruits table.
        JsonObject posted = server.db.table("recruits").get(server.db.table("recruits").size() - 1);
        // Spinner position 1 was selected above, and the saved category id is 12.
        assertEquals(12, Db.num(posted, "cate_id"));
        // The company's imgs field holds a path under /files/up, so the picture went through the
        // server's upload.
        assertTrue(Db.str(server.db.get("companies", Db.num(posted, "company_id")), "imgs").contains("/files/up"));
        // cateId is passed as the String "12", while hiringId elsewhere is an int.
        Intent front = new Intent(RuntimeEnvironment.getApplication(), HiringMainActivity.class).putExtra("cateId", "12");
        assertTrue(texts(open(HiringMainActivity.class, front)).containsAll(Arrays.asList("招聘前台主管", "6000", "搏击会馆")));
        HiringDetailsActivity detail = detail(posted.get("id").getAsInt());
        // The typed address is shown after the same province, city and district prefix that
        // posting 1's address has.
        assertTrue(texts(detail).contains("广东省深圳市南山区科技园1号"));
        // The new posting carries the app's located coordinates, the same 22.5405 latitude that
        // the route destination repeats.
        assertEquals(22.5405, ((Marker) ((MapView) detail.findViewById(R.id.bmapView)).getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertTrue(route(detail).contains("destination=22.5405,113.9345"));
    }

    @Test
    public void anEditedPostingChangesInItsCategory() {
        // User 1 edits posting 1. editType 1 opens the release screen prefilled with the posting.
        AppRun.logIn(server, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiringReleaseActivity.class);
        intent.putExtra("hiringId", 1);
        intent.putExtra("editType", 1);
        HiringReleaseActivity release = open(HiringReleaseActivity.class, intent);
        EditText title = release.findViewById(R.id.et_title);
        assertEquals("招聘健身教练", title.getText().toString());
        title.setText("招聘高级教练");
        release.findViewById(R.id.bar_menu_right_2).performClick();
        AppRun.drain();
        assertTrue(release.isFinishing());
        // Category 11 holds posting 1. It must show the new title with its company and label
        // unchanged, and the old title must be gone.
        Intent coaches = new Intent(RuntimeEnvironment.getApplication(), HiringMainActivity.class).putExtra("cateId", "11");
        List<String> shown = texts(open(HiringMainActivity.class, coaches));
        assertTrue(shown.containsAll(Arrays.asList("招聘高级教练", "力量健身馆", "五险一金")));
        assertFalse(shown.contains("招聘健身教练"));
    }
}
