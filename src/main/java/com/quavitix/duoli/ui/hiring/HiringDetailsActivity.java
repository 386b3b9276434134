/*
 * Shows one job posting with its company. The posting id comes from the launching intent and is
 * sent to the "user_recruit/getRecruit" request; the reply's "info" and "company" objects are
 * parsed into two beans, and setData then fills the text views, the label chips, the image banner
 * and a marker on the Baidu map. Taps on the address or the phone line arrive through
 * onViewClicked, which opens Baidu Maps navigation from the app's last known location or the
 * dialer. The isOnclick flag lets one tap through and is set again in onResume and
 * onActivityResult, and the map view follows the activity's resume, pause and destroy.
 */
package com.quavitix.duoli.ui.hiring;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HiringCompanyBean;
import com.quavitix.duoli.bean.HiringDetailsBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.DisplayUtils;
import com.quavitix.duoli.utils.View.MyFlowLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：招聘详情页面
 **/
public class HiringDetailsActivity extends BaseActivity {

    /**
     * Filled by HiringDetailsActivity_ViewBinding, which writes these fields directly, so they
     * can't be private.
     */
    TextView actionBarTitle;
    ImageView barBack;
    ImageView ivHeadImg;
    TextView tvNickname;
    TextView tvTitle;
    TextView tvJobName;
    TextView tvSalary;
    MyFlowLayout tvLable;
    TextView tvAddress;
    TextView tvMobileContacts;
    MapView mMapView;
    TextView tvCompanyName;
    TextView tvCompanyNature;
    TextView tvCompanyLabel2;
    TextView tvCompanySize;
    TextView tvCompanyIntroduction;
    XBanner ivCompanyImgs;

    /**
     * Replaced in setData by the split image URLs; the banner adapter reads pages from it by
     * position.
     */
    private List<String> imgesUrlList = new ArrayList<>();
    private List<String> hiringLableList = new ArrayList<>();
    /**
     * Both beans stay null until a request succeeds, and onViewClicked checks the company bean for
     * that case.
     */
    private HiringDetailsBean mHiringDetailsBeans;
    private HiringCompanyBean mHiringCompanyBeans;

    @Override
    protected Object getLayout() {
        return R.layout.activity_hiring_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        actionBarTitle.setText("职位详情");
        setBackLister();
    }

    @Override
    protected void initData() {
        requestMessage();
    }

    /**
     * 请求接口
     */
    private void requestMessage() {
        Map<String, Object> map = new HashMap<>();
        // With no "hiringId" extra the request asks for id 1.
        map.put("id", getIntent().getIntExtra("hiringId",1));

        requestGet("user_recruit/getRecruit", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                // Expects "data" to hold "info" and "company" objects; Gson's get returns null for
                // a missing key, so the chained getAsJsonObject then throws.
                JsonObject data = object.get("data").getAsJsonObject();
                mHiringDetailsBeans = mGson.fromJson(data.get("info").getAsJsonObject(), new TypeToken<HiringDetailsBean>() {
                }.getType());
                mHiringCompanyBeans = mGson.fromJson(data.get("company").getAsJsonObject(), new TypeToken<HiringCompanyBean>() {
                }.getType());
                // Runs only after both beans are assigned, since setData reads both.
                setData();
            }

            @Override
            public void onFailed(JsonObject object) {
            }
        });
    }

    /**
     * 给控件赋值
     */
    private void setData() {
        BaiduMap baiduMap = mMapView.getMap();
        //添加Marker点

        if (!mHiringCompanyBeans.getLat().isEmpty()&&!mHiringCompanyBeans.getLng().isEmpty()){
            // Coordinates arrive as strings, latitude first; "31.2" and "121.5" become
            // LatLng(31.2, 121.5), and a non-numeric value makes parseDouble throw.
            LatLng latLng = new LatLng(Double.parseDouble(mHiringCompanyBeans.getLat()), Double.parseDouble(mHiringCompanyBeans.getLng()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_address_red);

            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            baiduMap.addOverlay(option);
            //改变当前显示地图中心位置
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(14)
                    .build();
            // Centres the map on the company marker at zoom level 14.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

            baiduMap.setMapStatus(mapStatusUpdate);
        }

        Glide.with(this).load(mHiringDetailsBeans.getHead_image()).into(ivHeadImg);
        tvNickname.setText(mHiringDetailsBeans.getNickname());
        tvTitle.setText(mHiringDetailsBeans.getTitle());
        tvJobName.setText(mHiringDetailsBeans.getName());
        tvSalary.setText(mHiringDetailsBeans.getSalary());
        // Labels come as one comma-separated string, so "a,b,c" gives three chips.
        if (mHiringDetailsBeans.getLabel() != null) {
            hiringLableList = Arrays.asList(mHiringDetailsBeans.getLabel().split(","));
            addLabelView(tvLable, hiringLableList);
        }
        // The four address parts are joined with no separator between them.
        tvAddress.setText(mHiringCompanyBeans.getProvince() + mHiringCompanyBeans.getCity() + mHiringCompanyBeans.getRegion() + mHiringCompanyBeans.getAddress());
        // The two spaces here are the separator that call() splits on to get the number back.
        tvMobileContacts.setText(mHiringCompanyBeans.getMobile() + "  " + mHiringCompanyBeans.getContacts());
        tvCompanyName.setText(mHiringCompanyBeans.getName());
        tvCompanyNature.setText(mHiringCompanyBeans.getNature());
        // A size without the unit character gets it appended once, so "20-99" gets the suffix and
        // a size already holding it is shown unchanged.
        if(!mHiringCompanyBeans.getSize().contains("人")){
            tvCompanySize.setText(mHiringCompanyBeans.getSize()+"人");
        } else {
            tvCompanySize.setText(mHiringCompanyBeans.getSize());
        }
        tvCompanyIntroduction.setText(mHiringCompanyBeans.getIntroduction());
        if (!mHiringCompanyBeans.getImgs().isEmpty()&&!mHiringCompanyBeans.getImgs().equals("")){
            // Comma-separated URLs, so "u1,u2" gives a two-page banner; with no images the banner
            // is hidden instead.
            imgesUrlList = Arrays.asList(mHiringCompanyBeans.getImgs().split(","));
            ivCompanyImgs.setData(imgesUrlList,null);
            // For each page the adapter loads the URL at that page's position into the page's
            // ImageView.
            ivCompanyImgs.setmAdapter((banner, model, view, position) ->
                    Glide.with(HiringDetailsActivity.this).load(imgesUrlList.get(position)).into((ImageView) view));
        }else {
            ivCompanyImgs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a started activity, such as the dialer or the map app, lets the next
        // tap through.
        isOnclick = true;
    }

    /**
     * 添加标签
     */
    private void addLabelView(MyFlowLayout tvLable, List<String> hiringLableList) {
        // One params object is shared by every chip, giving each a 10dp right and bottom margin in
        // the flow layout.
        ViewGroup.MarginLayoutParams lp2 = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        lp2.rightMargin = DisplayUtils.dp2px(HiringDetailsActivity.this, 10);
        lp2.bottomMargin = DisplayUtils.dp2px(HiringDetailsActivity.this, 10);

        // Each label becomes a centred TextView with 5dp padding, 10sp text and a flat grey
        // background.
        for (int i = 0; i < hiringLableList.size(); i++) {
            String content = hiringLableList.get(i);
            TextView rb = new TextView(HiringDetailsActivity.this);
            rb.setGravity(Gravity.CENTER);
            rb.setPadding(DisplayUtils.dp2px(HiringDetailsActivity.this, 5), DisplayUtils.dp2px(HiringDetailsActivity.this, 5), DisplayUtils.dp2px(HiringDetailsActivity.this, 5), DisplayUtils.dp2px(HiringDetailsActivity.this, 5));
            rb.setText(content);
            rb.setTextSize(10);
            rb.setTextColor(getResources().getColor(R.color.color_333333));
            rb.setBackground(getResources().getDrawable(R.color.color_EEEEEE));

            // Chips are only appended and never cleared, so a second call adds the whole set
            // again.
            tvLable.addView(rb, lp2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnclick = true;
        // The map view is given the activity's resume, pause and destroy calls so it runs and
        // releases together with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    /**
     * Nothing to set up here, since the view binding attaches the click listeners.
     */
    @Override
    protected void initListener() {
    }

    /**
     * Called by the binding's listeners for the address and phone views only.
     */
    public void onViewClicked(View view) {
        // Only one click is handled until isOnclick is set again: in onResume and onActivityResult,
        // typically after returning from the map app or the dialer, or when the tap opens nothing.
        if (isOnclick) {
            isOnclick = false;
            switch (view.getId()) {
                case R.id.tv_address:
                    // Navigation needs the Baidu Maps app, found by its package name among the
                    // installed packages.
                    if (isInstallApk(HiringDetailsActivity.this,"com.baidu.BaiduMap")) {
                        // No company yet, or one without coordinates: there is no place to route to.
                        if (mHiringCompanyBeans == null || mHiringCompanyBeans.getLat().isEmpty() || mHiringCompanyBeans.getLng().isEmpty()) {
                            isOnclick = true;
                            break;
                        }
                        // The app's stored location is the start point; while it is null there is
                        // no fix, so only a toast is shown.
                        if (BaseApplication.getsBDLocation() == null) {
                            showToast(getString(R.string.positioning_failure));
                            isOnclick = true;
                            break;
                        }
                        showToast("正在打开百度地图,请稍后");
                        LatLng startPt = new LatLng(BaseApplication.getsBDLocation().getLatitude(), BaseApplication.getsBDLocation().getLongitude());
                        LatLng latLngPt = new LatLng(Double.parseDouble(mHiringCompanyBeans.getLat()), Double.parseDouble(mHiringCompanyBeans.getLng()));
                        NaviParaOption option = new NaviParaOption().startPoint(startPt).endPoint(latLngPt);

                        // If the installed map app can't navigate, the exception is caught and
                        // printed, and no navigation opens.
                        try {
                            BaiduMapNavigation.openBaiduMapNavi(option,HiringDetailsActivity.this);
                        } catch (BaiduMapAppNotSupportNaviException e) {
                            e.printStackTrace();
                        }
                        BaiduMapNavigation.finish(this);
                    } else {
                        showToast("您手机尚未安装百度地图，请安装后重试");
                        isOnclick = true;
                    }

                    break;

                case R.id.tv_mobile_contacts:
                    // ACTION_DIAL only fills in the dialer, so the user still places the call.
                    call(Intent.ACTION_DIAL);
                    break;
            }
        }
    }
    /**
     * Walks the installed packages and returns true on the first exact package-name match.
     */
    private static boolean isInstallApk(Context context, String pkg_name) {

        //获取手机中所有安装的应用的报名
        List<PackageInfo> info = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < info.size(); i++) {
            //将安装的应用的报名挨个和指定的包名比较，相等-》安装过了-》true
            if (info.get(i).packageName.equals(pkg_name)) {
                return true;
            }
        }
        return false;

    }
    private void call(String action) {
        // setData shows the number, two spaces and the contact; a number may hold single spaces.
        String number = tvMobileContacts.getText().toString().split("  ")[0];
        // With an empty mobile field the text starts with the two spaces, so the part before them
        // is empty and only the toast appears.
        if (number.trim().length() > 0) {
            startActivity(new Intent(action, Uri.parse("tel:" + number.trim())));
        } else {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_LONG).show();
            isOnclick = true;
        }
    }

    @Override
    protected void initPlay() {
    }

    /**
     * 防止被多次点击
     */
    public static class CheckDoubleClick {

        //保存上次点击事件
        private static Map<String, Long> records = new HashMap<>();

        //无间隔的点击
        private static final long SPACE_TIME = 3000;

        //比较前后两次点击事件
        public static boolean isFastDoubleClick() {

            // 最多保存条目
            if (records.size() > 3000) {
                // Once more than 3000 call sites are stored, all entries are dropped, and the next
                // click from each counts as a first click.
                records.clear();
            }

            // Frame 1 is the method that called isFastDoubleClick, so each call site gets its own
            // key, such as "Foo.java" + 42 giving "Foo.java42".
            StackTraceElement e = new Throwable().getStackTrace()[1];
            String className = e.getFileName() + e.getLineNumber();
            Long lastClickTime = records.get(className);
            long thisClickTime = System.currentTimeMillis();
            //保存这次点击事件
            records.put(className, thisClickTime);

            // A first click has no record, so t is the full current time and the result is false;
            // a click 1200 ms after the last gives t = 1200 and returns true, and t <= 0 gives
            // false.
            long t = thisClickTime - (lastClickTime == null ? 0 : lastClickTime);
            return 0 < t && t < SPACE_TIME;
        }
    }

}
