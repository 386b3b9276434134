/*
 * Shows a two-column, paged list of gym videos and images under a banner, filtered by search text
 * and by either the device location or an area chosen in a three-level picker. initView wires the
 * adapter's click handlers, the search key, the banner request and two local broadcast receivers.
 * initData restarts at page 1, and requestMessage fetches one page into mHomeFindBeanList, the
 * list that the adapter, both receivers and refreshData all read and update. The static
 * IS_NOW_COORDINATE flag decides for each request whether coordinates and the located area are
 * sent, and the load-more listener restores it for later pages.
 */
package com.quavitix.duoli.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.rongcloud.rtc.core.ContextUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeFindAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.BannerBean;
import com.quavitix.duoli.bean.Const;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGymnasiumFragment extends BaseFragment {
    private TTAdNative mTTAdNative;
    /**
     * These four views are assigned by HomeGymnasiumFragment_ViewBinding in onCreateView and set
     * back to null by its unbind in onDestroyView.
     */
    RecyclerView baseRecyclerView;
    TextView tvChooseArea;
    Unbinder unbinder;
    EditText etSearch;
    XBanner banner;
    /**
     * Last search text; requestMessage refreshes it from etSearch on every page, and the video
     * screen receives it when an item is clicked.
     */
    private String search;
    /**
     * Created with no data; the adapter is only ever given mHomeFindBeanList, so positions in the
     * click handlers index that list directly.
     */
    final HomeFindAdapter mHomeFindAdapter = new HomeFindAdapter(null);
    final List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    /**
     * Page last asked for; initData sets it to 1, load-more raises it, and a failed later page
     * lowers it back.
     */
    private int pageIndex = 1;
    /**
     * Static, so the first BDLocationSuccess broadcast handled in the process triggers a list
     * load, and any later one, even in a new fragment instance, does not.
     */
    private static boolean BDSuccess = true;
    /**
     * Static switch: true sends the device coordinates and resets the area labels from Const; the
     * area picker sets it false for the picked list's first page, and its later pages set it again.
     */
    private static boolean IS_NOW_COORDINATE = true;
    private final List<BaseBannerInfo> bannerInfoList = new ArrayList<>();
    private int currentBannerIndex;
    /**
     * Replaced by each banner response; the banner's image loader and click handler look up
     * entries by position in this list.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();
    private String bannerUrl;
    /**
     * Province, city and district sent with each list request; filled from Const when coordinates
     * are used, or from the picker otherwise.
     */
    private String opt1tx;
    private String opt2tx;
    private String opt3tx;
    private LocalReceiver localReceiver;
    private InteractionMessageReceiver interactionMessageReceiver;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_gymnasium;
    }

    @Override
    protected void initView(@NonNull View rootView) {
        setSwipeRefresh();

        //穿山甲广告部分
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ContextUtils.getApplicationContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());

        // Shows the district from the last location fix if it succeeded, else a nearby-gym label;
        // requestMessage later overwrites it with opt3tx.
        if (BaseApplication.isGetLocationSuccess())
            tvChooseArea.setText(BaseApplication.getsBDLocation().getDistrict());
        else tvChooseArea.setText(StringUtils.getString(R.string.nearby_gym));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        initAdapter(gridLayoutManager, mHomeFindAdapter);
        mHomeFindAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Position indexes mHomeFindBeanList. Type 1 opens the video screen with the current
        // search term, type 2 opens the image screen with its id, and any other type only shows an
        // error toast.
        mHomeFindAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            if (bean.getType() == 1) {
                Intent intent = new Intent(getActivity(), HomeGymnasiumVideoActivity.class);
                intent.putExtra("fic_id", bean.getFic_id());
                intent.putExtra("search", search);
                intent.putExtra("videoId", bean.getId());
                intent.putExtra("shopId", bean.getShop_id());
                intent.putExtra("type", "gym");
                startActivity(intent);
            } else if (bean.getType() == 2) {
                startActivity(new Intent(getActivity(), HomeImageActivity.class).putExtra("Id", bean.getId()));
            } else
                showToast(getString(R.string.error));
        });
        // The like area toggles the like on the server, and the avatar may open the shop page.
        mHomeFindAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            if (view.getId() == R.id.ll_like) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("class", 1);
                // The id is sent with class 1; onFailed does nothing, so a failed request leaves
                // the count and the flag unchanged.
                request("user_video/thumbsUpUser", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        LogI("onSuccess: " + jsonObject);
                        // The local count follows the flag as it was before the call: a liked item
                        // with 5 likes becomes 4 and unliked, and an unliked item with 5 becomes 6
                        // and liked.
                        int thumbsUp = bean.getThumbs_up();
                        if (bean.isIs_thumbs_up()) {
                            thumbsUp--;
                            bean.setThumbs_up(thumbsUp);
                        } else {
                            thumbsUp++;
                            bean.setThumbs_up(thumbsUp);
                        }
                        bean.setIs_thumbs_up(!bean.isIs_thumbs_up());
                        // Handing the adapter the same list again makes it redraw the changed
                        // count.
                        mHomeFindAdapter.setNewData(mHomeFindBeanList);
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
            } else if (view.getId() == R.id.iv_head_img) {
                // The shop page opens only when fic_id is null, "-1" or "0"; any other value shows
                // a toast instead.
                if (bean.getFic_id() == null || bean.getFic_id().equals("-1") || bean.getFic_id().equals("0")) {
                    Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                    intent.putExtra("shopId", bean.getShop_id());
                    startActivity(intent);
                } else showToast("该商户设置无法查看");
            }
        });
        // Enter on key down runs the search, and returning true consumes that key; key up and
        // other keys pass through to the field.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Empty text only stores the empty search and warns; the list is not reloaded.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    search = etSearch.getText().toString();
                    showToast(StringUtils.getString(R.string.search_content_is_null_tip));
                } else {
                    search = etSearch.getText().toString();
                    // Goes through initData, so with Const.STATUS false the search sends nothing.
                    initData();
                }
                return true;
            }
            return false;
        });
        //banner广告栏
        getBanner();
        //注册广播 接收定位是否成功后广播
        doRegisterReceiver();
    }

    @Override
    protected void initData() {
        // Const.STATUS gates all list loading; when it is false, neither initData nor
        // requestMessage sends a request.
        if (Const.STATUS) {
            // Search, area pick and the first location fix all come through here, so each restarts
            // at page 1 and the success handler replaces the old items.
            pageIndex = 1;
            requestMessage(pageIndex);
        }
    }

    //注册广播 接收定位是否成功后广播
    private void doRegisterReceiver() {
        //注册广播
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //定位是否成功广播
        IntentFilter filter = new IntentFilter("BDLocationSuccess");
        // Both receivers are registered on the local broadcast manager, so only broadcasts sent
        // inside this app reach them; onDestroyView unregisters them with the view.
        localReceiver = new LocalReceiver();
        broadcastManager.registerReceiver(localReceiver, filter);
        //互动信息
        IntentFilter intentFilter = new IntentFilter("GymnasiumCallback");
        interactionMessageReceiver = new InteractionMessageReceiver();
        broadcastManager.registerReceiver(interactionMessageReceiver, intentFilter);
    }

    /**
     * Bound by HomeGymnasiumFragment_ViewBinding to the area row and the search icon.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_area:     //选择地区
                ((HomeFragment) getParentFragment()).hideSoftInput();
                showOptionsPickerView();
                break;
            case R.id.iv_search://搜索
                // Unlike the Enter key, the icon does not store search here; requestMessage reads
                // etSearch itself.
                if (!TextUtils.isEmpty(etSearch.getText()))
                    initData();
                else showToast(StringUtils.getString(R.string.search_content_is_null_tip));
                break;
        }
    }

    /**
     * Fetches one page of the list; index 1 replaces the current items, and higher indexes append
     * to them.
     */
    private void requestMessage(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", index);

        // When etSearch is null, search keeps its previous value and no search term is sent.
        if (etSearch != null) {
            if (!TextUtils.isEmpty(etSearch.getText())) {
                // Whitespace-only text counts as non-empty here, so it is sent as an empty term
                // after trimming.
                map.put("search", etSearch.getText().toString().trim());
                search = etSearch.getText().toString().trim();
            } else search = "";
        }

        // The located area and coordinates are sent, except for a picked list, whose pages send the
        // picked area without coordinates.
        if (Const.STATUS) {
            if (IS_NOW_COORDINATE) {
                map.put("lat", Const.LATITUDE);
                map.put("lng", Const.LONGITUDE);

                opt1tx = Const.PROVINCE;
                opt2tx = Const.CITY;
                opt3tx = Const.DISTRICT;
            }
            map.put("province", opt1tx);
            map.put("city", opt2tx);
            map.put("area", opt3tx);
            if (tvChooseArea != null)
                tvChooseArea.setText(opt3tx);
            // Reset after each use; the later pages of this list put back the value it was asked
            // with.
            final boolean coordinate = IS_NOW_COORDINATE;
            IS_NOW_COORDINATE = true;

            request("user_shopvideo/jwlook", map, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject jsonObject) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();

                    // Page size defaults to 10 when the response has no per_page.
                    int perPage = data.get("per_page") == null ? 10 : data.get("per_page").getAsInt();

                    List<HomeFindBean> list = mGson.fromJson(data.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                    }.getType());

                    if (index == 1) {
                        // Clearing happens only after a first page succeeds, so the old items stay
                        // on screen until then.
                        mHomeFindBeanList.clear();
                    }
                    // Only a full first page installs the load-more listener; with per_page 10, a
                    // first page of 10 items sets it, and one of 7 ends loading below.
                    if (index == 1 && perPage <= list.size()) {
                        mHomeFindAdapter.setOnLoadMoreListener(() -> {
                            IS_NOW_COORDINATE = coordinate;
                            // pageIndex is raised before the call, so successive loads ask for
                            // pages 2, 3 and so on.
                            requestMessage(++pageIndex);
                        }, baseRecyclerView);
                    }
                    setSwipeRefreshFalse();
                    mHomeFindBeanList.addAll(list);
                    mHomeFindAdapter.setNewData(mHomeFindBeanList);
                    // Fewer items than per_page marks the end of the list; a full page lets the
                    // next scroll to the bottom load again.
                    if (list.size() < perPage) {
                        mHomeFindAdapter.loadMoreEnd();
                    } else {
                        mHomeFindAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onFailed(JsonObject jsonObject) {
                    // A failed later page is asked for again when the load-more row is tapped.
                    if (jsonObject.get("msg") != null) showToast(jsonObject.get("msg").getAsString());
                    if (index > 1) {
                        // Because load-more raises pageIndex before asking, rolling it back here
                        // makes the retry request the same page number.
                        pageIndex--;
                        mHomeFindAdapter.loadMoreFail();
                    }
                }
            }, false);
        }
    }

    //刷新某条数据
    public void refreshData(int id, int thumbsUp, boolean isThumbsUp) {
        // Updates the count and flag of every item with this id and redraws; an id that is not in
        // the list changes nothing.
        for (int i = 0; i < mHomeFindBeanList.size(); i++) {
            if (mHomeFindBeanList.get(i).getId() == id) {
                mHomeFindBeanList.get(i).setThumbs_up(thumbsUp);
                mHomeFindBeanList.get(i).setIs_thumbs_up(isThumbsUp);
                mHomeFindAdapter.notifyDataSetChanged();
            }
        }
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //首次定位成功后加载列表数据
            if (BDSuccess) {
                // Cleared before loading, so later location broadcasts do not restart the list.
                BDSuccess = false;
                initData();
            }
        }
    }

    //获取banner信息
    private void getBanner() {
        // Sent with no parameters; a failed request leaves the banner unset.
        request("worker/banner", null, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                bannerBeans = mGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<BannerBean>>() {
                }.getType());
                setBannerSpace();
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Rebuilds the banner entries from bannerBeans, then attaches image loading and click handling
     * that look up bannerBeans by position.
     */
    public void setBannerSpace() {
        bannerInfoList.clear();
        for (currentBannerIndex = 0; currentBannerIndex < bannerBeans.size(); currentBannerIndex++) {
            bannerInfoList.add(new BaseBannerInfo() {
                @Override
                public Object getXBannerUrl() {
                    return bannerBeans.get(currentBannerIndex).getBanner_img();
                }

                @Override
                public String getXBannerTitle() {
                    return null;
                }
            });
        }
        // Falls back to finding the banner in the content view when the bound field is null.
        if (banner == null) banner = mContentView.findViewById(R.id.banner);
        banner.setBannerData(R.layout.item_advertising_banner, bannerInfoList);
        banner.loadImage((banner, model, view, position) -> {
            ImageView imageView = view.findViewById(R.id.find_iv);
            Glide.with(getActivity())
                    .asBitmap()
                    .skipMemoryCache(false)
                    .load(bannerBeans.get(position).getBanner_img())
                    .into(imageView);
        });
        banner.setOnItemClickListener((banner1, model, view, position) -> {
            bannerUrl = bannerBeans.get(position).getBanner_url();
            if (bannerUrl != null && !bannerUrl.equals("")) {
                if (!bannerBeans.get(position).getBanner_url().contains("http") && !bannerBeans.get(position).getBanner_url().contains("https")) {
                    StringBuilder stringBuilder = new StringBuilder(bannerUrl);
                    stringBuilder.insert(0, "https://");
                    bannerUrl = stringBuilder.toString();
                } else bannerUrl = bannerBeans.get(position).getBanner_url();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", bannerUrl);
                LogI("mineUrl", bannerUrl);
                startActivity(intent);
            } else LogI("暂无Banner详细");
        });
    }

    //显示地区选择器
    private void showOptionsPickerView() {
        // Does nothing until HomeFragment reports that its area lists are loaded.
        if (HomeFragment.isIsLoaded()) {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                opt1tx = HomeFragment.options1Items.size() > 0 ? HomeFragment.options1Items.get(options1).getPickerViewText() : "";
                opt2tx = HomeFragment.options2Items.size() > 0
                        && HomeFragment.options2Items.get(options1).size() > 0
                        ? HomeFragment.options2Items.get(options1).get(options2) : "";
                opt3tx = HomeFragment.options2Items.size() > 0
                        && HomeFragment.options3Items.get(options1).size() > 0
                        && HomeFragment.options3Items.get(options1).get(options2).size() > 0
                        ? HomeFragment.options3Items.get(options1).get(options2).get(options3) : "";
                tvChooseArea.setText(opt3tx);
                // With the flag false, the next first page sends the picked names without
                // coordinates.
                IS_NOW_COORDINATE = false;
                initData();
            })
                    .build();
            pvOptions.setPicker(HomeFragment.options1Items, HomeFragment.options2Items, HomeFragment.options3Items);
            pvOptions.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the view fields from the inflated view; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unregistering here matches the registration in initView, so the receivers stop with the
        // view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(interactionMessageReceiver);
    }

    /**
     * Applies like changes carried by GymnasiumCallback broadcasts, using the extras id, thumbs_up
     * and is_thumbs_up.
     */
    private class InteractionMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //互动信息 同步点赞状态
            for (int i = 0; i < mHomeFindBeanList.size(); i++) {
                // A missing id extra reads as 0, so it matches only items whose id is 0; missing
                // count and flag extras read as 0 and false.
                if (mHomeFindBeanList.get(i).getId() == intent.getIntExtra("id", 0)) {
                    mHomeFindBeanList.get(i).setThumbs_up(intent.getIntExtra("thumbs_up", 0));
                    mHomeFindBeanList.get(i).setIs_thumbs_up(intent.getBooleanExtra("is_thumbs_up", false));
                    mHomeFindAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
