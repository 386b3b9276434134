/*
 * Hosts three home pages under a TabLayout, restyling the selected tab label bold at 17dp and the
 * others normal at 14dp, and starts two background jobs. initView launches play, which fetches a
 * remote version description on a new thread and posts an update dialog to the UI thread when the
 * remote versionCode is higher than the installed one. It also sends MSG_LOAD_DATA to mHandler,
 * which starts a worker that reads province.json from assets and fills three static lists of
 * provinces, cities and areas. MSG_LOAD_SUCCESS then sets the static isLoaded flag, read through
 * isIsLoaded. Views are bound in onCreateView and released in onDestroyView.
 */
package com.quavitix.duoli.ui.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.bean.JsonBean;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.hiring.HomeHiringCateFragment;
import com.quavitix.duoli.utils.AndroidUtil;
import com.quavitix.duoli.utils.GetJsonDataUtil;
import com.quavitix.duoli.utils.update.GetHttpJSON;
import com.quavitix.duoli.utils.update.VersionDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * These codes drive mHandler. LOAD_DATA starts parsing, LOAD_SUCCESS marks it finished, and
     * LOAD_FAILED is received but changes nothing.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    @BindView(R.id.action_bar_title)
    TabLayout actionBarTitle;
    @BindView(R.id.vp_home)
    ViewPager vpHome;
    /**
     * Written by the version-check thread and read by the runnable it posts to the UI thread.
     */
    int oldVersionCode;
    private static final String TAG = "HomeFragment";
    private PopupWindow popupWindow;

    /**
     * Only the attention, gymnasium and personal pages go into fragmentList. The other instances
     * are held so that reLoad and hideSoftInput can reach them whenever they are attached.
     */
    private HomeAttentionFragment mHomeAttentionFragment = new HomeAttentionFragment();
    private HomePersonalFragmentCopy mHomePersonalFragment = new HomePersonalFragmentCopy();

    private HomeHiringCateFragment mHomeHiringCateFragment = new HomeHiringCateFragment();
    private HomeGymnasiumFragment mHomeGymnasiumFragment = new HomeGymnasiumFragment();
    private HomeMerchantFragment mHomeMerchantFragment = new HomeMerchantFragment();
    private HomeGasFragment mHomeGasFragment = new HomeGasFragment();
    private HomeCollarRedEnvelopeFragment mHomeCollarRedEnvelopeFragment = new HomeCollarRedEnvelopeFragment();

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home;
    }

    /**
     * The order sets page positions: 0 attention, 1 gymnasium, 2 the personal page.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(mHomeAttentionFragment);
            add(mHomeGymnasiumFragment);
            add(mHomePersonalFragment);
        }
    };

    private String[] tittles = new String[5];
    /**
     * Page 1 is the one selected when the pager is first set up.
     */
    private int currentPage = 1;


    @Override
    protected void initView(View view) {

        tittles[0] = getString(R.string.attention);
        tittles[1] = getString(R.string.personal);
        tittles[2] = "视频";
        // play and the data message both start background work and return at once, so the pager is
        // set up without waiting for either.
        play();
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(adapter);
        // Choosing the item before the tabs are linked means the tab at currentPage starts
        // selected.
        vpHome.setCurrentItem(currentPage);
        actionBarTitle.setupWithViewPager(vpHome);
        // The selection listener is registered only below, so the initial tab never gets
        // onTabSelected and is styled here by hand.
        TabLayout.Tab tabAt = actionBarTitle.getTabAt(currentPage);
        if (tabAt != null && tabAt.getText() != null) {
            String text = tabAt.getText().toString().trim();
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
            spannableString.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabAt.setText(spannableString);
        }

        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    setTabStyle(tab, tab.getText().toString().trim(), true);
                    // Switching tabs also closes the soft keyboard of the host activity.
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    setTabStyle(tab, tab.getText().toString().trim(), false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * The installed version code and the remote JSON are read on a new thread, since Android does
     * not allow network calls on the main thread. Only building and showing the dialog is posted
     * back through ViewUtils.runOnUiThread.
     */
    public void play() {
        new Thread(() -> {

            oldVersionCode = AndroidUtil.getMyAppVersionCode(getActivity());
           final String version = GetHttpJSON.gethttpresult("https://www.app.example/hot_fix.json");
            // Left the home screen before the reply: there is nothing to show it on.
            if (getActivity() == null) return;
            if (version == null) {
                Looper.prepare();
                Toast.makeText(getContext(), "网络连接错误！", Toast.LENGTH_SHORT).show();
                Looper.loop();
            } else {
                try {
                    Log.d("JSON-result", version);
                    JSONObject jsonObject = new JSONObject(version);
                    Log.d("JSON-result_json", jsonObject.toString());
                    // All five keys are required: getInt, getString and getBoolean throw
                    // JSONException when a key is absent or has the wrong type, and that exception
                    // lands in the catch below.
                    final int versionCode = jsonObject.getInt("versionCode");
                    final String versionName = jsonObject.getString("versionName");
                    final String content = jsonObject.getString("content");
                    final String url = jsonObject.getString("url");
                    final boolean check = jsonObject.getBoolean("check");
                    LogD("JSON-versionCode", versionCode + "");
                    LogD("JSON-oldVersionCode", oldVersionCode + "");
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog appears only for a strictly newer remote version, while
                            // the home screen is still shown. For example, installed 5 with
                            // remote 6 shows it; 6 and 6 shows nothing.
                            if (oldVersionCode < versionCode && getActivity() != null) {
                                dialog = new VersionDialog(getActivity(), R.layout.dialog_update, check,
                                        versionName, content, url);
                                // With check set, touching outside the dialog and pressing back
                                // both leave it open. The same flag is also passed into
                                // VersionDialog.
                                if (check) {
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                }
                                dialog.show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                    Looper.prepare();
                    Toast.makeText(getContext(), "文件解析错误！", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }
        }).start();
    }

    /**
     * Asks each attached child to reload. Most get initData, while the gas page gets reLoad so
     * that it rebuilds its URL with the current token. Children whose getActivity is null are
     * skipped.
     */
    public void reLoad() {
        if (mHomeAttentionFragment != null) {
            if (mHomeAttentionFragment.getActivity() != null) {
                mHomeAttentionFragment.initData();
            }
        }
        if (mHomeGymnasiumFragment != null) {
            if (mHomeGymnasiumFragment.getActivity() != null) {
                mHomeGymnasiumFragment.initData();
            }
        }
        if (mHomePersonalFragment != null) {
            if (mHomePersonalFragment.getActivity() != null) {
                mHomePersonalFragment.initData();
            }
        }
        if (mHomeMerchantFragment != null) {
            if (mHomeMerchantFragment.getActivity() != null) {
                mHomeMerchantFragment.initData();
            }
        }
        if (mHomeGasFragment != null) {
            if (mHomeGasFragment.getActivity() != null) {
                mHomeGasFragment.reLoad();
            }
        }
        if (mHomeCollarRedEnvelopeFragment != null) {
            if (mHomeCollarRedEnvelopeFragment.getActivity() != null) {
                mHomeCollarRedEnvelopeFragment.initData();
            }
        }
        if (mHomeHiringCateFragment != null) {
            if (mHomeHiringCateFragment.getActivity() != null) {
                mHomeHiringCateFragment.initData();
            }
        }
    }


    private View getTabImageView() {
        return getLayoutInflater().inflate(R.layout.tab_image_layout, actionBarTitle, false);
    }

    int getCurrentPage() {
        return currentPage;
    }


    /**
     * Replaces the whole label with one new span string rather than adding to the old spans.
     * Selected gives bold at 17dp; unselected gives normal at 14dp.
     */
    private void setTabStyle(TabLayout.Tab tab, String tabName, boolean isBold) {
        SpannableString spannableString = new SpannableString(tabName);
        StyleSpan styleSpan = new StyleSpan(isBold ? Typeface.BOLD : Typeface.NORMAL);
        spannableString.setSpan(styleSpan, 0, tabName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(isBold ? 17 : 14, true);
        spannableString.setSpan(sizeSpan, 0, tabName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(spannableString);
    }

    Unbinder unbinder;

    VersionDialog dialog;
    private Thread thread;

    /**
     * Static, so the parsed lists outlive this fragment and are shared by all instances.
     * initJsonData assigns options1Items and appends to the other two, with index i of each
     * describing province i.
     */
    static List<JsonBean> options1Items = new ArrayList<>();
    static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Static, and set only by MSG_LOAD_SUCCESS, which only sets it to true.
     */
    private static boolean isLoaded = false;
    /**
     * The no-argument Handler constructor uses the looper of the creating thread, which is the
     * main thread for a fragment field. The worker's sendEmptyMessage calls are therefore handled
     * there.
     */
    private Handler mHandler = new Handler() { //解析数据
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // thread is kept after it starts, so a later MSG_LOAD_DATA sent to the same
                    // instance starts no second parse.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(() -> {
                            // 子线程中解析省市区数据
                            initJsonData();
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    static boolean isIsLoaded() {
        return isLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after super.onCreateView, so the returned view must contain action_bar_title and
        // vp_home. The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view goes away. This relies on onCreateView having
        // run, since otherwise unbinder is null.
        unbinder.unbind();
    }

    /**
     * Hides the keyboard for the etSearch fields of the gymnasium and merchant pages, each only
     * while that page is attached.
     */
    public void hideSoftInput() {
        if (mHomeGymnasiumFragment != null) {
            if (mHomeGymnasiumFragment.getActivity() != null) {
                KeyboardUtils.hideSoftInput(mHomeGymnasiumFragment.etSearch);
            }
        }
        if (mHomeMerchantFragment != null) {
            if (mHomeMerchantFragment.getActivity() != null) {
                KeyboardUtils.hideSoftInput(mHomeMerchantFragment.etSearch);
            }
        }
    }

    /**
     * Runs on the worker thread. Example: a province with two cities holding 3 and 4 areas adds
     * one two-name list to options2Items and one list of two lists, sized 3 and 4, to
     * options3Items. MSG_LOAD_SUCCESS is sent after the loop.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);  //用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // The shared index i ties the three lists together, so a picker can read
        // options2Items.get(i).get(c) alongside options3Items.get(i).get(c).
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // The area names are copied into a list of their own for each city.
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the text as a JSON array and converts each element to a JsonBean with Gson, one
     * element at a time. An exception stops the loop and sends MSG_LOAD_FAILED, and the beans
     * parsed so far are returned, so the result can be empty but is never null.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

}
