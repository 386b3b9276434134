/*
 * Shows a two-column staggered feed of user videos, filtered by category tab and by region, with
 * pull-to-refresh, load-more paging and one ad in every four feed items. Each page load first asks
 * for the ad pool, then for one page of videos with the current category and region. It then
 * interleaves ads round-robin over four ad types and either replaces or extends the list. Paging
 * state (pageIndex) and ad placement state (n, j) live in fields and carry over between pages, so
 * refresh and initData reset them before asking for page 1. Tab selection and a region pick both
 * rerun initData, and every item click reads mHomeFindBeanList, which has to stay in the adapter's
 * order.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.FindAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePersonalFragment extends BaseFragment {

    @BindView(R.id.tv_choose_area)
    AppCompatTextView tvChooseArea;
    @BindView(R.id.sort_bar_title)
    TabLayout sortBarTitle;
    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields above are only
     * usable between those two calls.
     */
    Unbinder unbinder;
    private FindAdapter mHomeFindAdapter = new FindAdapter();
    /**
     * Mirrors the adapter's items in order; the click handlers look beans up here by adapter
     * position, so each change must reach both this list and the adapter.
     */
    private List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    /**
     * Scratch list for the parsed ads of the type being tried; only its first element is ever
     * placed in the feed.
     */
    private List<HomeFindBean> adcertis = new ArrayList<>(); //添加的广告数据
    /**
     * Index into advertiseType of the next ad type to try; it advances after each try and wraps
     * back to 0, so ad types take turns across pages.
     */
    private int j = 0;
    /**
     * Running count of feed positions passed, placed ads included; an ad is inserted whenever n +
     * 1 is a multiple of 4.
     */
    private int n=0;
    /**
     * Cleared after the first page that gets ads, the one time n and j are reset inside the
     * placement code.
     */
    private boolean isFirstOpen = true;
    /**
     * Keys of the ad response's data object; the placement loop addresses them by index 0 to 3.
     */
    private String[] advertiseType = {"grsp1","grsp2","grsp3","grsp4"};
    /**
     * Page number of the last video request; load-more increments it and a failed load-more takes
     * the step back.
     */
    private int pageIndex = 1;

    /**
     * Province, city and area sent with video requests and passed to the video page, used only
     * when all three are non-empty; set by the region picker or copied from the device location.
     */
    private String opt1tx;
    private String opt2tx;
    private String opt3tx;
    /**
     * Categories from confing/getCate; tab 0 is the all-categories tab and tab i (i > 0) shows
     * sorts.get(i - 1).
     */
    private List<SortBean> sorts = new ArrayList<>();
    /**
     * Category of the selected tab: sortId is "0" for the all tab, otherwise the id of the
     * category whose name equals the tab text.
     */
    private String sortId, sortName;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_personal;
    }

    @Override
    protected void initView(View view) {
        /**
         * 类目
         * **/

        getCate();
        // Adds one tab per category already in sorts; getCate adds its own tabs, the all tab
        // first, from inside its success callback.
        for (int i = 0; i < sorts.size(); i++) {
            sortBarTitle.addTab(sortBarTitle.newTab().setText(sorts.get(i).getName()));
        }
        // Gives the first tab the same bold 15dp look that setTabStyle uses for a selected tab;
        // the listener added below only restyles tabs when the selection changes.
        TabLayout.Tab tabAt = sortBarTitle.getTabAt(0);
        if (tabAt != null && tabAt.getText() != null) {
            String title = tabAt.getText().toString().trim();
            SpannableString s = new SpannableString(title);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(15, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabAt.setText(s);
        }
        // Shows the located district, or a prompt to choose a region when location did not
        // succeed.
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
                    // The all tab maps to "0", which is non-empty and is therefore still sent as
                    // cate_id.
                    if (sortName.equals("全部")) {
                        sortId = "0";
                    } else {
                        // The last category whose name matches wins, as the loop does not stop at
                        // a match; if none matches, sortId keeps its previous value.
                        for (int i = 0; i < sorts.size(); i++) {
                            if (sortName.equals(sorts.get(i).getName())) {
                                sortId = sorts.get(i).getId();
                            }
                        }
                    }
                    // Reloads page 1 with the new category through initData, which also resets
                    // pageIndex and n.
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

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items on its own to close gaps
        // between the two columns.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        baseRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        baseRecyclerView.setAdapter(mHomeFindAdapter);
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int[] first = new int[2];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(first);
                // When scrolling stops with item 1 as the first fully visible item of either
                // column, span assignments are recomputed so the top of the grid is laid out
                // afresh; the array holds one slot per span, here 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (first[0] == 1 || first[1] == 1)) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        mHomeFindAdapter.setOnItemClickListener(new FindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes mHomeFindBeanList, which relies on that list matching the
                // adapter's order.
                HomeFindBean homeFindBean = mHomeFindBeanList.get(position);
                // An ad of type 1 opens the video page if it has a non-empty video and the image
                // page otherwise, both keyed by the ad id; any other ad type opens its redirect
                // address in the web view.
                if (homeFindBean.getIs_adType()) {
                    Intent intent;
                    if(homeFindBean.getType() == 1) {
                        if(homeFindBean.getVideo() != null && !homeFindBean.getVideo().equals("")) {
                            intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                            intent.putExtra("videoId", homeFindBean.getId());
                        } else {
                            intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                            intent.putExtra("videoId", homeFindBean.getId());
                        }
                    } else {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", homeFindBean.getRediret());
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HomePersonalVideoActivityCopy.class);
                    intent.putExtra("videoId", homeFindBean.getId());
                    // Region and category are passed on only when set, the region only as a full
                    // triple.
                    if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
                        intent.putExtra("province", opt1tx);
                        intent.putExtra("city", opt2tx);
                        intent.putExtra("area", opt3tx);
                    }
                    if (!TextUtils.isEmpty(sortId)) {
                        intent.putExtra("cate_id", sortId);
                    }
                    startActivity(intent);
                }
            }
        });
        mHomeFindAdapter.setOnItemChildClickListener(new FindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                HomeFindBean homeFindBean = mHomeFindBeanList.get(position);
                
                if (v.getId() == R.id.ll_like) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", homeFindBean.getId());
                    map.put("class", 4);
                    // Sends the like toggle with class 4; the local count, icon and flag change
                    // only after the request succeeds.
                    request("user_video/thumbsUpUser", map, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject object) {
                            LogI("onSuccess: " + object);
                            int count;
                            count = homeFindBean.getThumbs_up();
                            // The icon and count views are looked up inside the clicked view v, so
                            // they have to be children of the ll_like view.
                            ImageView iv_like = v.findViewById(R.id.iv_like);
                            // The new state comes from the old flag: a liked item drops by one and
                            // turns black, an unliked one rises by one and turns red, e.g. an
                            // unliked item at 10 shows 11.
                            if (homeFindBean.isIs_thumbs_up() == true) {
                                count = count - 1;
                                homeFindBean.setThumbs_up(count);
                                iv_like.setBackgroundResource(R.mipmap.awesome_black);
                                showToast("1111");
                            } else {
                                count = count + 1;
                                homeFindBean.setThumbs_up(count);
                                iv_like.setBackgroundResource(R.mipmap.awesome_red);
                            }
                            // Flipped only after the count is changed, so the branch above reads
                            // the state from before the click.
                            homeFindBean.setIs_thumbs_up(!homeFindBean.isIs_thumbs_up());
                            TextView tv_like = v.findViewById(R.id.tv_like);
                            tv_like.setText(String.valueOf(count));
                        }

                        // On failure the count, icon and flag stay as they were.
                        @Override
                        public void onFailed(JsonObject object) {

                        }
                    });
                } else if (v.getId() == R.id.iv_head_img) {
                    //跳转到指定页
                    if(homeFindBean.getIs_adType()) {
                        // For an ad, the avatar opens the shop page of its shop_id.
                        Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                        intent.putExtra("shopId", homeFindBean.getShop_id());
                        startActivity(intent);
                    } else {
                        // Any fic_id other than null, "-1" or "0" blocks the profile: e.g. "5"
                        // only shows a toast, while null, "-1" or "0" open the profile web page.
                        if(homeFindBean.getFic_id() != null && (!homeFindBean.getFic_id().equals("-1")
                                && !homeFindBean.getFic_id().equals("0"))){
                            showToast("该用户设置无法查看");
                        } else {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            // The profile address is formatted from a string resource with the
                            // base address, the page path carrying this item's uid, and the
                            // current user's token.
                            String personalUrl = "sj_my_info.html?id=" + mHomeFindBeanList.get(position).getUid();
                            intent.putExtra("url", getString(R.string.h5_chat_url, "https://h5.example/app/", personalUrl, "&token=" + UserBean.getInstance().token));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        // The listeners are set on every initData call; tab changes and region picks call initData
        // again, so it also serves as a reload of page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging and ad placement: page 1, and both counters n and j at
                // 0.
                pageIndex = 1;
                j = 0;
                n = 0;

                requestMessage(pageIndex, true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more moves to the next page; requestMessage appends its items and steps
                // pageIndex back if the video request fails.
                pageIndex++;
                requestMessage(pageIndex, false);
            }
        });

        // Unlike refresh, this path resets n but leaves j, so the ad types keep taking turns from
        // where they stopped.
        pageIndex = 1;
        n = 0;
        requestMessage(pageIndex, true);
    }

    /**
     * Loads one page: index is the page number, and isRefresh says whether the result replaces the
     * list or is appended. It chains two requests, ads then videos, and the video callback closes
     * the refresh or load-more indicator.
     */
    private void requestMessage(int index, boolean isRefresh) {
        Map<String, Object> requestAd = new HashMap<>();
        requestAd.put("page", "grsp");
        requestAd.put("first_num", 1);
        requestAd.put("num", 10);

        // The ad pool is fetched before every page, and the video list is requested once it is
        // answered; without it the videos come without ads.
        this.requestGet("user_shop/getNewShopAdvertis", requestAd, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject objectAd) {
                // "data" maps each ad type key to null or to an array of ads; a null type is read
                // as an empty one.
                JsonObject jsonObjectAd = objectAd.get("data").getAsJsonObject();
                for (String type : advertiseType) {
                    if (jsonObjectAd.has(type) && jsonObjectAd.get(type).isJsonNull()) {
                        jsonObjectAd.add(type, new JsonArray());
                    }
                }
                // Starts true; with the empty data object built in onFailed below, size() is 0,
                // the loop does not run and that page gets no ads.
                boolean isAdNull = true;
                // Ads are mixed in only if at least one type holds an ad, so the search below
                // cannot go round for ever.
                for (int q = 0; q < jsonObjectAd.size(); q++) {
                    if (jsonObjectAd.get(advertiseType[q]).getAsJsonArray().size() > 0) {
                        isAdNull = false;
                        break;
                    }
                }
                Map<String, Object> param = new HashMap<>();
                param.put("page", index);
                // The category filter is sent whenever a tab has set sortId, "0" for the all tab
                // included.
                if (!TextUtils.isEmpty(sortId)) {
                    param.put("cate_id", sortId);
                }
                // A full picked region wins; otherwise the device location, if any, is sent and
                // copied into opt1tx to opt3tx, so later pages and item clicks use it too and the
                // label shows its district.
                if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
                    param.put("province", opt1tx);
                    param.put("city", opt2tx);
                    param.put("area", opt3tx);
                } else {
                    if (BaseApplication.isGetLocationSuccess()) {
                        param.put("province", BaseApplication.getsBDLocation().getProvince());
                        param.put("city", BaseApplication.getsBDLocation().getCity());
                        param.put("area", BaseApplication.getsBDLocation().getDistrict());
                        opt1tx = param.get("province").toString();
                        opt2tx = param.get("city").toString();
                        opt3tx = param.get("area").toString();
                        tvChooseArea.setText(opt3tx);
                    }
                }
                // Copy for the inner callback, which can only capture effectively final locals.
                boolean finalIsAdNull = isAdNull;
                request("user_video/getVideoList", param, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject response) {
                        // The list, adapter and indicator are changed on the UI thread.
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    List<HomeFindBean> homeFindBeans = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                    }.getType());
                                    if(homeFindBeans != null && homeFindBeans.size() > 0) {
                                        if(!finalIsAdNull) {
                                            // homeFindBeans grows as ads are inserted, so the loop
                                            // also visits each inserted ad and counts it in n.
                                            // Example from n = 0 with 6 videos: at k = 3 (n = 3)
                                            // an ad goes in before the fourth video, giving 7
                                            // items; the loop ends with n = 7, so, unless n is
                                            // reset, the next page gets an ad at index 0 (n + 1 =
                                            // 8).
                                            for(int k = 0; k < homeFindBeans.size(); k++) {
                                                if((n + 1) % 4 == 0) { //每四个加一个广告
                                                    // Tries types from j onward: an empty type is
                                                    // skipped, j going from 3 back to 0, and the first
                                                    // non-empty one gives its first ad, marked as an ad
                                                    // and inserted at k. E.g. with grsp2 empty and j =
                                                    // 1, j moves to 2, grsp3's first ad is placed and j
                                                    // ends at 3.
                                                    while(j < jsonObjectAd.size()) { //广告类型
                                                        adcertis.clear();
                                                        adcertis = mGson.fromJson(jsonObjectAd.get(advertiseType[j]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                                        }.getType());
                                                        LogI("=-=----=" + advertiseType[j]);
                                                        if(adcertis.isEmpty()) {
                                                            if(j == 3) { //循环回到第一个广告类型
                                                                j = -1;
                                                            }
                                                            j = j + 1;
                                                        } else {
                                                            adcertis.get(0).setIs_adType(true);
                                                            homeFindBeans.add(k, adcertis.get(0));
                                                            Log.i("=-=----=", "onSucceed: " + n + "  page:" + pageIndex + "setIs_adType:" + adcertis.get(0).getIs_adType());
                                                            j = j + 1;
                                                            break;//放完切出
                                                        }
                                                    }
                                                    // After a placement from the last type j is 4, so it
                                                    // restarts at the first type.
                                                    if(j >= jsonObjectAd.size()) {
                                                        j = 0;
                                                    }
                                                }
                                                n = n + 1;
                                            }
                                            // Runs once per fragment instance, after the first
                                            // page that had ads: both counters restart, so the
                                            // next page counts its positions from 0.
                                            if(isFirstOpen) { //init清零
                                                n = 0;
                                                j = 0;
                                                isFirstOpen = false;
                                            }
                                        }
                                        // isRefresh is true for page 1, which replaces the list; otherwise
                                        // items are appended. Both branches keep mHomeFindBeanList
                                        // in step with the adapter.
                                        if(isRefresh) {
                                            mHomeFindBeanList = homeFindBeans;
                                            mHomeFindAdapter.replaceAll(mHomeFindBeanList);
                                            mHomeFindAdapter.notifyDataSetChanged();
                                        } else {
                                            mHomeFindBeanList.addAll(homeFindBeans);
                                            mHomeFindAdapter.addData(mHomeFindAdapter.getItemCount(), homeFindBeans);
                                        }
                                    } else {
                                        // An empty page leaves the list as it is and only shows a
                                        // toast.
                                        if (isRefresh) { //刷新
                                            showToast("暂无数据");
                                        } else { //加载更多
                                            showToast("没有更多数据");
                                        }
                                    }
                                }
                                // The indicator is closed as successful whenever a response
                                // arrived, even an empty or null one.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject object) {
                        // The indicator ends as failed, and a failed later page is asked for again.
                        if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                }, false);
            }

            // If the ad request fails the video page still loads: onSucceed gets an empty data
            // object, so no ads are placed.
            @Override
            public void onFailed(JsonObject object) {
                if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                JsonObject noAd = new JsonObject();
                noAd.add("data", new JsonObject());
                onSucceed(noAd);
            }
        }, false);

    }

    /**
     * Builds the tabs from the categories: tab 0 is the all tab and tab i is sorts.get(i - 1),
     * e.g. 3 categories give 4 tabs. On failure no tabs are added.
     */
    private void getCate() {
        request("confing/getCate", new HashMap<>(), new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                // Replaces sorts; the tab listener matches tab names against this list.
                sorts = mGson.fromJson(object.get("data").getAsJsonArray(), new TypeToken<List<SortBean>>() {
                }.getType());
                HomePersonalFragment.this.setSwipeRefreshFalse();
                for (int i = 0; i < sorts.size() + 1; i++) {
                    if (i == 0) {
                        sortBarTitle.addTab(sortBarTitle.newTab().setText("全部"));
                    } else {
                        sortBarTitle.addTab(sortBarTitle.newTab().setText(sorts.get(i - 1).getName()));
                    }
                }

                TabLayout.Tab tab = sortBarTitle.getTabAt(0);
            }

            @Override
            public void onFailed(JsonObject object) {
            }
        });
    }

    /**
     * Binds the view fields and the click handler to the view made by BaseFragment; the returned
     * Unbinder is kept for onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only the region row is bound; the parent fragment is cast to HomeFragment to hide the
     * keyboard, so it has to be one.
     */
    @OnClick(R.id.ll_choose_area)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_area:
                ((HomeFragment) getParentFragment()).hideSoftInput();
                showOptionsPickerView();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * @param tab     标签对象
     * @param content 标签内容
     * @param isSelected 字体是否为选中状态
     */
    private void setTabStyle(TabLayout.Tab tab, String content, boolean isSelected) {
        SpannableString s = new SpannableString(content);
        //如果被选中，改变tab字体大小和样式
        s.setSpan(new StyleSpan(isSelected ? Typeface.BOLD : Typeface.NORMAL), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Selected text is bold at 15, other text normal at 12; the true flag of AbsoluteSizeSpan
        // makes these sizes dip.
        s.setSpan(new AbsoluteSizeSpan(isSelected ? 15 : 12, true), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(s);
    }

    private void showOptionsPickerView() {
        // Does nothing until HomeFragment reports its region lists as loaded.
        if(HomeFragment.isIsLoaded()){
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
                // Each level falls back to "" when its list is empty; an empty level makes the
                // region incomplete, so requestMessage ignores it and uses the device location
                // instead when there is one.
                opt1tx = HomeFragment.options1Items.size() > 0 ? HomeFragment.options1Items.get(options1).getPickerViewText() : "";
                opt2tx = HomeFragment.options2Items.size() > 0 && HomeFragment.options2Items.get(options1).size() > 0 ? HomeFragment.options2Items.get(options1).get(options2) : "";
                opt3tx = HomeFragment.options2Items.size() > 0
                        && HomeFragment.options3Items.get(options1).size() > 0 && HomeFragment.options3Items.get(options1).get(options2).size() > 0 ? HomeFragment.options3Items.get(options1).get(options2).get(options3) : "";
                tvChooseArea.setText(opt3tx);
                // Reloads page 1 with the picked region.
                initData();
            }).build();
            // Provinces, cities and areas come from HomeFragment's static lists, indexed by
            // [province], [province][city] and [province][city][area].
            pvOptions.setPicker(HomeFragment.options1Items, HomeFragment.options2Items, HomeFragment.options3Items);
            pvOptions.show();
        }
    }


}
