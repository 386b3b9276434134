/*
 * Shows a paged two-column grid of user videos, filtered by a category tab and a
 * province/city/area region, with pull-to-refresh and load-more. requestMessage first fetches shop
 * ad pages, then the video page; page 1 gets shop ad entries mixed into the videos, while later
 * pages go through loadListAd, which mixes in SDK express ads after a 200 ms delay. mData holds
 * the page being built and mDatas the accumulated list handed to the adapter, and the click
 * handlers index mDatas by adapter position. A local broadcast carries thumbs-up changes back into
 * the list. The views are bound in onCreateView and the receiver is registered in initView; both
 * are released in onDestroyView.
 */
package com.quavitix.duoli.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.rongcloud.rtc.core.ContextUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.RecommendAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.quavitix.duoli.utils.DisplayUtils;
import com.quavitix.duoli.utils.TToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePersonalFragmentCopy extends BaseFragment {
    private static final String TAG = HomePersonalFragmentCopy.class.getSimpleName();
    @BindView(R.id.tv_choose_area)
    AppCompatTextView tvChooseArea;
    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.sort_bar_title)
    TabLayout sortBarTitle;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    Unbinder unbinder;
    /**
     * Created with null data in initView; setNewData later hands it mDatas, so changes to mDatas
     * are what the grid shows.
     */
    RecommendAdapter myAdapter;
    //省市区
    String opt1tx, opt2tx, opt3tx;
    /**
     * "0" for the 全部 tab, otherwise the id of the category whose name matches the tab; when empty,
     * no cate_id is sent.
     */
    String sortId;
    private String sortName;
    private static final int TYPE_COMMON_ITEM = 1;
    /**
     * Item type for SDK express ads; video and shop-ad entries are built with type 0, which the
     * broadcast receiver relies on.
     */
    private static final int TYPE_AD_ITEM = 2;

    /**
     * Items of the page currently being built; it is cleared and refilled for each page before
     * being appended to mDatas.
     */
    public List<Item> mData = new ArrayList<>();
    /**
     * Accumulated list shown by the adapter; click positions index into it, and onDestroy destroys
     * the SDK ads it holds.
     */
    public List<Item> mDatas = new ArrayList<>();
    /**
     * Posts the delayed ad load on the main thread; both onDestroyView and onDestroy clear its
     * queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //首页广告
    List<HomeFindBean> advertisement = new ArrayList<>();
    /**
     * Index into advertiseType for the next shop ad; it wraps to 0 and is reset to 0 by every
     * page-1 request.
     */
    int advertiseIndex = 0;//每页广告index，有广告则 index+1
    /**
     * Index in the page-1 video list where the next shop ad goes; it moves 4 ahead per insertion
     * and falls back to 3 once it passes the list size.
     */
    int adPosition = 3;//广告位置
    /**
     * isAdNull is false when the ad scan finds a non-empty page, and true when every page it scans
     * is empty; isFirstOpen allows the one-time reset after the first page-1 insertion.
     */
    boolean isFirstOpen = true, isAdNull = true;
    /**
     * Keys of the ad pages in the response data; their order is the rotation order for
     * advertiseIndex.
     */
    String[] advertiseType = new String[]{"grsp1", "grsp2", "grsp3", "grsp4"};
    //广告
    private TTAdNative mTTAdNative;

    /**
     * 1-based page number; load-more raises it before requesting, and a failed request for a later
     * page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as the video page size; a page-1 list with fewer videos than 13 gets no shop ads.
     */
    int pageCount = 13;
    /**
     * Starts empty and is replaced by the category response; the tab selection listener searches
     * it by name.
     */
    private List<SortBean> sorts = new ArrayList<>();
    private InteractionMessageReceiver messageReceiver;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_personal;
    }

    @Override
    protected void initView(View view) {
        getCate();
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ContextUtils.getApplicationContext());
        // 申请广告所需的权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());

        // Adds a tab for each category already in sorts; the category response adds its own tabs,
        // with 全部 first.
        for (int i = 0; i < sorts.size(); i++) {
            sortBarTitle.addTab(sortBarTitle.newTab().setText(sorts.get(i).getName()));
        }

        // 设置第一个标签的样式
        TabLayout.Tab tab0 = sortBarTitle.getTabAt(0);
        // With no tabs yet, getTabAt(0) is null and the styling is skipped.
        if (tab0 != null && tab0.getText() != null) {
            String text = tab0.getText().toString().trim();
            SpannableString spannableString = new SpannableString(text);
            // 第一个标签选中样式
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tab0.setText(spannableString);
        }

        // Shows the located district when location succeeded; otherwise a prompt label.
        if (BaseApplication.isGetLocationSuccess()) {
            tvChooseArea.setText(BaseApplication.getsBDLocation().getDistrict());
        } else {
            tvChooseArea.setText("选择区域");
        }


        sortBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    setTabStyle(tab, tab.getText().toString().trim(), true);
                    sortName = tab.getText().toString();
                    // Duplicate names resolve to the last match in sorts; a name with no match
                    // leaves the previous sortId in place.
                    if (sortName.equals("全部")) {
                        sortId = "0";
                    } else {
                        for (int i = 0; i < sorts.size(); i++) {
                            if (sortName.equals(sorts.get(i).getName())) {
                                sortId = sorts.get(i).getId();
                            }
                        }
                    }
                    // Reloads from page 1 with the new category; initData also sets the refresh
                    // and load-more listeners again each time.
                    initData();
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    setTabStyle(tab, tab.getText().toString().trim(), false);
                }
            }

            // Tapping the current tab again does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The two-span grid manager is the one attached to the list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//移除瀑布流之间的间隔
        baseRecyclerView.setLayoutManager(gridLayoutManager);
        myAdapter = new RecommendAdapter(getActivity(),getContext(), null);
        baseRecyclerView.setAdapter(myAdapter);
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int[] firstPositions = new int[2];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstPositions[0] == 1
                        || firstPositions[1] == 1)) {
                    staggeredGridLayoutManager.invalidateSpanAssignments(); //解决上拉加载更多item会跳动
                }
            }


        });
        // Opens the detail screen for the tapped entry, chosen by whether it is a shop ad or a
        // user video.
        myAdapter.setOnItemClickListener((view1, position) ->
        {
            HomeFindBean findBean = mDatas.get(position).getHomeFindBean();
            //跳转时判断是 广告商家视频还是用户视频
            Intent intent;
            // Shop ads carry is_adType, set when they are inserted. For example, type 1 with an
            // empty video opens the image screen, type 1 with a video opens the video screen, and
            // any other type opens the URL screen.
            if (findBean.getIs_adType()) {
                if (findBean.getType() == 1) {
                    if (findBean.getVideo() == null || findBean.getVideo().equals("")) {
                        intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                    } else {
                        intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                    }
                } else {
                    intent = new Intent(getActivity(), HomeAdvertiseUrlActivity.class);
                }
                intent.putExtra("videoId", findBean.getId());

            } else {
                // A user video passes the region only when all three parts are set, and the
                // category only when sortId is set, matching the filters of the list request.
                intent = new Intent(getActivity(), HomePersonalVideoActivityCopy.class);
                intent.putExtra("videoId", findBean.getId());
                intent.putExtra("type", "personalVedio");
                if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
                    intent.putExtra("province", opt1tx);
                    intent.putExtra("city", opt2tx);
                    intent.putExtra("area", opt3tx);
                }
                if (!TextUtils.isEmpty(sortId)) {
                    intent.putExtra("cate_id", sortId);
                }
            }
            startActivity(intent);
        });
        // Child views of an entry: the like button toggles thumbs-up, and the avatar opens a shop
        // or user page.
        myAdapter.setOnItemChildClickListener((view1, position) ->
        {
            HomeFindBean findBean = mDatas.get(position).getHomeFindBean();
            if (view1.getId() == R.id.ll_like) {
                //点赞
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("id", findBean.getId());
                dataMap.put("class", 4);
                request("user_video/thumbsUpUser", dataMap, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject response) {
                        LogI("onSuccess: " + response);
                        // The icon and count follow the state before the toggle. For example, with
                        // 5 likes and not liked, the icon turns red, the count shows 6 and the
                        // flag becomes true; if already liked, the icon turns black and the count
                        // shows 4.
                        int thumbUp = findBean.getThumbs_up();
                        ImageView iv_like = view1.findViewById(R.id.iv_like);
                        iv_like.setBackgroundResource(findBean.isIs_thumbs_up() ? R.mipmap.awesome_black : R.mipmap.awesome_red);
                        if (findBean.isIs_thumbs_up()) {
                            //已点赞
                            findBean.setThumbs_up(--thumbUp);
                        } else {
                            //未点赞
                            findBean.setThumbs_up(++thumbUp);
                        }
                        findBean.setIs_thumbs_up(!findBean.isIs_thumbs_up());
                        TextView tv_like = view1.findViewById(R.id.tv_like);
                        tv_like.setText(String.valueOf(thumbUp));
                    }

                    // On failure the entry's like state and views stay as they were.
                    @Override
                    public void onFailed(JsonObject response) {

                    }
                });
            } else if (view1.getId() == R.id.iv_head_img) {
                // For shop ads, the avatar opens the shop's main page by shop_id.
                if (findBean.getIs_adType()) {
                    //公告+视频类广告先去商家主页
                    Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                    intent.putExtra("shopId", findBean.getShop_id());
                    startActivity(intent);
                } else {
                    // Only a null fic_id, "-1" or "0" lets the profile open; any other value shows
                    // a toast and stops.
                    if (findBean.getFic_id() != null && !findBean.getFic_id().equals("-1") && !findBean.getFic_id().equals("0")) {
                        showToast("该用户设置无法查看");
                        return;
                    }
                    // Opens a web page for the user's profile, built from a string resource with
                    // the user's uid and the current user token.
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", getString(R.string.h5_chat_url, "https://h5.example/web/", "sj_my_info.html?id=" + findBean.getUid(), "&token=" + UserBean.getInstance().token));
                    startActivity(intent);
                }

            }
        });
        // Unregistered in onDestroyView.
        doRegisterReceiver();
    }

    @Override
    protected void initData() {
        // Pull-to-refresh resets paging and ad rotation and empties the accumulated list, which the
        // adapter shows, before requesting page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            advertiseIndex = 0;//每页广告index，有广告则 index+1
            pageCount = 13;
            mDatas.clear();
            myAdapter.notifyDataSetChanged();
            requestMessage(pageIndex, true);
        });
        // The page number is raised before the request; onFailed lowers it again if a later page
        // fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex += 1;
            requestMessage(pageIndex, false);
        });

        // A direct call, such as from a tab change or the region picker, drops the shown list and
        // starts again at page 1 with ad rotation reset.
        mDatas.clear();
        myAdapter.notifyDataSetChanged();
        pageIndex = 1;
        advertiseIndex = 0;//每页广告index，有广告则 index+1
        pageCount = 13;
        requestMessage(pageIndex, true);
    }

    private void doRegisterReceiver() {
        //注册广播
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("PersonalCallback");
        // The filter action must match the "PersonalCallback" action that senders use.
        // onDestroyView unregisters it with the view.
        messageReceiver = new InteractionMessageReceiver();
        broadcastManager.registerReceiver(messageReceiver, filter);
    }

    /**
     * 初始化广告数据
     */
    final void initListView() {
        // The 200 ms delay runs on the main looper. onDestroyView removes it, so a pending ad load
        // does not fire after the view is gone.
        mHandler.postDelayed(() -> {
            //延迟加载列表的模版广告
            loadListAd();
        }, 200);
    }

    private void loadListAd() {
        // Integer division halves the width before the float conversion, so 1081 px becomes 540;
        // the result goes through px2dp, and 20 is taken off.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        float widthPx = widthPixels / 2;
        float expressViewWidth = (DisplayUtils.px2dp(getContext(), widthPx) - 20);
        //step4:创建feed广告请求类型参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945468613") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, 350) //期望模板广告view的size,单位dp
                .build();
        //step5:请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Without ads the page is still appended as plain videos, and both indicators end.
            @Override
            public void onError(int code, String message) {
                mDatas.addAll(mData);
                myAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    TToast.show(getActivity(), "广告加载失败!");
                    // The page is still appended, as when the ads fail.
                    onError(0, "no ad");
                    return;
                }
                // Ads go at index 2 and then every 4 slots, counted after earlier inserts. For
                // example, with 13 videos and 3 ads, they land at 2, 6 and 10, leaving three
                // videos between ads. An ad is skipped once its slot reaches the list size.
                int position = 2;
                for (TTNativeExpressAd ad : ads) {
                    if (position < mData.size()) {
                        mData.add(position, new Item(TYPE_AD_ITEM, null, ad));
                    }
                    position = position + 3;
                    position = position + 1;
                }
                // The page in mData is appended to what is already shown, and the whole list is
                // handed to the adapter.
                mDatas.addAll(mData);
                myAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
            }
        });
    }

    //请求
    private void requestMessage(final int page, final boolean isRefresh) {
        // The region comes from the picker when all three parts are set, otherwise from the device
        // location if that succeeded, and is left out otherwise.
        Map<String, Object> adParams = new HashMap<>();
        adParams.put("page", "grsp");//参数 page (grsp1广告页一 grsp2广告页二,依此类推)
        adParams.put("first_num", 1);
        adParams.put("num", 10);
        if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
            adParams.put("province", opt1tx);
            adParams.put("city", opt2tx);
            adParams.put("area", opt3tx);
        } else {
            if (BaseApplication.isGetLocationSuccess()){
                adParams.put("province", BaseApplication.getsBDLocation().getProvince());
                adParams.put("city", BaseApplication.getsBDLocation().getCity());
                adParams.put("area", BaseApplication.getsBDLocation().getDistrict());
            }
        }
        // Ads are fetched first and the video list once they are answered (without ads when they
        // fail), so interleaving always sees the current ad data.
        requestGet("user_shop/getNewShopAdvertis", adParams, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                //广告加入视频列表
                JsonObject adPages = response.get("data").getAsJsonObject();
                // A null ad page is read as an empty one.
                for (String type : advertiseType) {
                    // Only keys that are present with a null value are replaced; absent keys stay
                    // absent.
                    if (adPages.has(type) && adPages.get(type).isJsonNull()) {
                        adPages.add(type, new JsonArray());
                    }
                }
                // Ad pages are scanned in advertiseType order until the first non-empty one. With
                // an empty data object the loop does not run, and isAdNull keeps its previous
                // value.
                for (int i = 0; i < adPages.size(); i++) {
                    advertisement = mGson.fromJson(adPages.get(advertiseType[i]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                    }.getType());
                    if (!advertisement.isEmpty()) {
                        isAdNull = false;
                        break;
                    } else {
                        isAdNull = true;
                    }
                }

                // Video request: page number, page size and, when set, the category.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("page", page);//当前第几页
                paramsMap.put("num", pageCount);
                if (!TextUtils.isEmpty(sortId)) {
                    paramsMap.put("cate_id", sortId);
                }
                if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
                    paramsMap.put("province", opt1tx);
                    paramsMap.put("city", opt2tx);
                    paramsMap.put("area", opt3tx);
                } else {
                    // The located region is also copied into opt1tx to opt3tx and the label, so
                    // later requests and detail screens use it as the chosen region.
                    if (BaseApplication.isGetLocationSuccess()){
                        paramsMap.put("province", BaseApplication.getsBDLocation().getProvince());
                        paramsMap.put("city", BaseApplication.getsBDLocation().getCity());
                        paramsMap.put("area", BaseApplication.getsBDLocation().getDistrict());
                        opt1tx = paramsMap.get("province").toString();
                        opt2tx = paramsMap.get("city").toString();
                        opt3tx = paramsMap.get("area").toString();
                        tvChooseArea.setText(opt3tx);
                    }
                }

                request("user_video/getVideoList", paramsMap, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject response) {
                        // List and adapter changes run on the UI thread.
                        ViewUtils.runOnUiThread(() -> {
                            //加载成功
                            if (response != null && response.size() != 0) {
                                List<HomeFindBean> findBeans = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                }.getType());

                                if (page == 1) {
                                    mDatas.clear();
                                    //当前加载视频不少于13条，且有视频广告时插入广告视频
                                    if (findBeans == null || findBeans.size() < 13 || isAdNull) {
                                        int size = findBeans != null ? findBeans.size() : 0;
                                        // A non-empty page replaces mData and is appended. An
                                        // empty one shows the empty list with a toast chosen by
                                        // isRefresh.
                                        if (size > 0) {
                                            mData.clear();
                                            for (int i = 0; i < findBeans.size(); i++) {
                                                mData.add(new Item(0, findBeans.get(i), null));
                                            }

                                            mDatas.addAll(mData);
                                            myAdapter.setNewData(mDatas);
                                            refreshLayout.finishRefresh(true);
                                            refreshLayout.finishLoadMore();
                                        } else {
                                            myAdapter.setNewData(mDatas);
                                            if (isRefresh) {
                                                showToast("暂无数据");
                                            } else {
                                                showToast("没有更多数据");
                                            }
                                        }

                                    } else {
                                        // Four insertion rounds. Each round walks the ad pages
                                        // from advertiseIndex, skipping empty ones and wrapping
                                        // from index 3 back to 0, and inserts the first ad of the
                                        // first non-empty page at adPosition. For example,
                                        // starting at 3 with 13 videos, ads land at 3, 7, 11 and
                                        // 15.
                                        for (int i = 0; i < 4; i++) {
                                            if (advertiseIndex >= adPages.size()) {
                                                advertiseIndex = 0;
                                            }
                                            while (advertiseIndex < adPages.size()) {
                                                advertisement.clear();
                                                advertisement = mGson.fromJson(adPages.get(advertiseType[advertiseIndex]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                                }.getType());
                                                if (advertisement.isEmpty()) {
                                                    if (advertiseIndex == 3) {
                                                        // Set to -1 so the increment below wraps the scan
                                                        // back to the first ad page.
                                                        advertiseIndex = -1;
                                                    }
                                                    advertiseIndex++;
                                                } else {
                                                    advertisement.get(0).setIs_adType(true);

                                                    if (adPosition >= findBeans.size()) {
                                                        adPosition = 3;
                                                    }
                                                    findBeans.add(adPosition, advertisement.get(0));
                                                    advertiseIndex++;
                                                    break;
                                                }
                                            }
                                            // Steps past the inserted ad and three videos.
                                            adPosition = adPosition + 3 + 1;
                                        }
                                        if (advertiseIndex >= adPages.size()) {
                                            advertiseIndex = 0;
                                        }

                                        // After the first insertion, the next page-1 load starts
                                        // again at slot 3 with the first ad page; later loads
                                        // continue from where the rotation stopped.
                                        if (isFirstOpen) {
                                            adPosition = 3;
                                            advertiseIndex = 0;
                                            isFirstOpen = false;
                                        }
                                        // Shop ads become type-0 items like videos; only is_adType
                                        // tells them apart.
                                        mData.clear();
                                        for (int i = 0; i < findBeans.size(); i++) {
                                            mData.add(new Item(0, findBeans.get(i), null));
                                        }
                                        mDatas.addAll(mData);
                                        myAdapter.setNewData(mDatas);
                                        refreshLayout.finishRefresh(true);
                                        refreshLayout.finishLoadMore();


                                    }

                                } else {
                                    // For later pages, mData gets the new videos, and they reach
                                    // mDatas only when loadListAd's callback runs.
                                    if (findBeans != null && findBeans.size() > 0) {
                                        mData.clear();
                                        for (int i = 0; i < findBeans.size(); i++) {
                                            mData.add(new Item(0, findBeans.get(i), null));
                                        }
                                        initListView();
                                    } else {
                                        // Load-more passes isRefresh as false, so an empty later
                                        // page shows the no-more-data toast.
                                        if (isRefresh) {
                                            showToast("暂无数据");
                                        } else {
                                            showToast("没有更多数据");
                                        }
                                    }
                                }
                            }
                            // Ends the indicator that matches this request; the paths above may
                            // already have ended it.
                            if (isRefresh) {
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject response) {
                        // A failed video request ends the indicator as failed and gives back the
                        // page it asked for; the list keeps what it holds.
                        if (response.get("msg") != null) showToast(response.get("msg").getAsString());
                        if (page > 1) pageIndex--;
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject response) {
                // Without ads the videos are still asked for.
                if (response.get("msg") != null) showToast(response.get("msg").getAsString());
                // Builds a response with an empty data object so the success path still requests
                // the videos.
                JsonObject noAd = new JsonObject();
                noAd.add("data", new JsonObject());
                onSucceed(noAd);
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are bound to the view built by the base class, and the unbinder is kept for
        // onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    //获取分类
    private void getCate() {
        // On success, sorts is replaced and tabs are added with 全部 first, so tab i (i > 0) shows
        // sorts[i - 1]. On failure no tabs are added.
        request("confing/getCate", new HashMap<String, Object>(), new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                sorts = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<SortBean>>() {
                }.getType());
                setSwipeRefreshFalse();
                for (int i = 0; i < sorts.size() + 1; i++) {
                    if (i == 0)
                        sortBarTitle.addTab(sortBarTitle.newTab().setText("全部"));
                    else
                        sortBarTitle.addTab(sortBarTitle.newTab().setText(sorts.get(i - 1).getName()));
                }
                TabLayout.Tab tabAt = sortBarTitle.getTabAt(0);

            }

            @Override
            public void onFailed(JsonObject response) {
            }
        });
    }


    /**
     * Hides the keyboard through the parent fragment, which must be a HomeFragment for the cast,
     * then opens the region picker.
     */
    @OnClick({R.id.ll_choose_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_area:
                ((HomeFragment) getParentFragment()).hideSoftInput();
                showOptionsPickerView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views, stops broadcast updates and drops any pending delayed ad load.
        super.onDestroyView();
        this.unbinder.unbind();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys each SDK ad held in the shown list; items without an ad are skipped.
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).ad != null)
                    mDatas.get(i).ad.destroy();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置Tab的样式
     *
     * @param tab        标签
     * @param text       内容
     * @param isSelected 是否选中
     */
    private void setTabStyle(TabLayout.Tab tab, String text, boolean isSelected) {
        // The span covers the whole text; the true flag makes the sizes dp, 15 when selected and
        // 12 when not.
        SpannableString spannableString = new SpannableString(text);
        if (isSelected) {
            // 选中样式
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 未选中样式
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tab.setText(spannableString);
    }

    private void showOptionsPickerView() {
        // The picker opens only when HomeFragment reports its region lists as loaded; otherwise
        // the click does nothing.
        if (HomeFragment.isIsLoaded()) {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                //赋值
                opt1tx = HomeFragment.options1Items.size() > 0 ? HomeFragment.options1Items.get(options1).getPickerViewText() : "";
                opt2tx = HomeFragment.options2Items.size() > 0 && HomeFragment.options2Items.get(options1).size() > 0 ?
                        HomeFragment.options2Items.get(options1).get(options2) : "";

                opt3tx = HomeFragment.options2Items.size() > 0
                        && HomeFragment.options3Items.get(options1).size() > 0
                        && HomeFragment.options3Items.get(options1).get(options2).size() > 0
                        ? HomeFragment.options3Items.get(options1).get(options2).get(options3) : "";

                // Shows the chosen area and reloads from page 1 with the new region.
                tvChooseArea.setText(opt3tx);
                initData();
            }).build();


            // The three levels are linked, so city and area lists follow the selected province and
            // city.
            pvOptions.setPicker(HomeFragment.options1Items, HomeFragment.options2Items, HomeFragment.options3Items);//三级全联动


            pvOptions.show();
        }
    }

    private class InteractionMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every type-0 entry whose id equals the "id" extra (0 when absent) takes the
            // broadcast thumbs-up count and flag, and the adapter is refreshed.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).type == 0) {
                    showToast("PersonalCallback");
                    if (mDatas.get(i).homeFindBean.getId() == (intent.getIntExtra("id", 0))) {
                        mDatas.get(i).homeFindBean.setThumbs_up(intent.getIntExtra("thumbs_up", 0));
                        mDatas.get(i).homeFindBean.setIs_thumbs_up(intent.getBooleanExtra("is_thumbs_up", false));
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


}
