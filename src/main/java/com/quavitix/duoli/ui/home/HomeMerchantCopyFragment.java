/*
 * Shows a two-column staggered grid of shop videos for the current city, with swipe refresh and
 * page-by-page load-more. initData asks for page 1 only when the parent HomeFragment reports
 * current page 2, and setLocation stores a new city and runs initData again. requestMessage needs
 * a login and holds back while location equals the positioning or positioning-failure string,
 * restarting the location client instead. Otherwise it posts the page and city to
 * user_shopvideo/bycity and merges the results into mHomeFindBeanList. The adapter and both click
 * handlers index that list by position.
 */
package com.quavitix.duoli.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeFindAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.utils.PermissionUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMerchantCopyFragment extends BaseFragment {

    RecyclerView baseRecyclerView;

    /**
     * The adapter starts with null data and receives this list through setNewData, so list
     * positions match adapter positions in the click handlers.
     */
    List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    /**
     * Set to true each time requestMessage gets past its login check.
     */
    boolean isSee = false;
    /**
     * Starts as a fixed text. Until location stops matching both the positioning and
     * positioning-failure resource strings, no video request is sent.
     */
    private String location = "定位中";


    HomeFindAdapter mHomeFindAdapter = new HomeFindAdapter(null);

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_merchant;
    }

    @Override
    protected void initView(View view) {
        setSwipeRefresh();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the staggered layout from moving items around to fill gaps
        // between the two columns.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        initAdapter(layoutManager, mHomeFindAdapter);

        mHomeFindAdapter.setOnItemClickListener((adapter, view12, position) -> {
            HomeFindBean findBean = mHomeFindBeanList.get(position);
            // Only type 1 items open the video screen, passing the item id as "videoId".
            if (findBean.getType() == 1) {
                Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
                intent.putExtra("videoId", findBean.getId());
                startActivity(intent);
            } else if (findBean.getType() == 2) {
                Intent videoIntent = new Intent(getActivity(), HomeVideoActivity.class);
            } else {
                Intent videoIntent = new Intent(getActivity(), HomeVideoActivity.class);
            }
        });

        mHomeFindAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            if (view1.getId() == R.id.ll_like) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("class", 1);
                request("user_video/thumbsUpUser", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        LogI("onSuccess: " + result);
                        // Adjusts the count locally after the server accepts the tap. For example,
                        // 5 likes that were already liked become 4 and unliked, and 5 that were
                        // not liked become 6 and liked.
                        int thumbsUp = bean.getThumbs_up();
                        if (bean.isIs_thumbs_up()) {
                            bean.setThumbs_up(--thumbsUp);
                        } else {
                            bean.setThumbs_up(++thumbsUp);
                        }
                        bean.setIs_thumbs_up(!bean.isIs_thumbs_up());
                        // Passing the same list back to setNewData redraws the grid with the
                        // changed counts.
                        mHomeFindAdapter.setNewData(mHomeFindBeanList);
                    }

                    @Override
                    public void onFailed(JsonObject result) {

                    }
                });
            } else if (view1.getId() == R.id.iv_head_img) {
                Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                intent.putExtra("shopId", bean.getShop_id());
                startActivity(intent);
            }

        });
    }

    @Override
    protected void initData() {
        // Stays 0 when there is no parent fragment, so nothing is requested.
        int currentPage = 0;
        if (getParentFragment() != null) {
            // The cast assumes the parent is a HomeFragment; any other parent type throws a
            // ClassCastException.
            currentPage = ((HomeFragment) getParentFragment()).getCurrentPage();
        }
        if (currentPage == 2) {
            // A refresh resets the shared page counter, so load-more continues from page 2.
            pageIndex = 1;
            requestMessage(pageIndex);
        }
    }

    /**
     * Each new location triggers initData, which still requests only while the parent is on page
     * 2.
     */
    void setLocation(String location) {
        this.location = location;
        initData();
    }

    /**
     * Shared with the load-more listener, which increments it before each request. It is separate
     * from the pageindex parameter that each response callback captures.
     */
    private int pageIndex = 1;

    private void requestMessage(int pageindex) {
        // When no user is logged in, the method returns before anything else, so no request is
        // sent and isSee is not set.
        if (!isLogin()) return;
        isSee = true;
        // While location still matches the positioning string, the method asks the location client
        // to restart and ends the refresh without requesting.
        if (StringUtils.getString(R.string.positioning).equals(location)) {
            showToast(getString(R.string.positioning));
            if (BaseApplication.mLocationClient != null) {
                BaseApplication.mLocationClient.restart();
            }
            setSwipeRefreshFalse();
            return;
        }
        // After a positioning failure, the method restarts the location client only when
        // fine-location permission is granted, then ends the refresh without requesting.
        if (StringUtils.getString(R.string.positioning_failure).equals(location)) {
            if (BaseApplication.mLocationClient != null) {
                if (PermissionUtil.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 定位失败且已有定位权限时重启定位
                    Log.i("-=--=--=--=-", "checkPermission: 222222");
                    BaseApplication.mLocationClient.restart();
                }

            }
            setSwipeRefreshFalse();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("page", pageindex);
        map.put("city", location);

        request("user_shopvideo/bycity", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject result) {
                //获取JSONObject
                JsonObject resultObject = result.get("data").getAsJsonObject();
                int perPage = 0;
                //判断json返回pageSize
                if (resultObject.get("per_page") == null) {
                    // If the response has no per_page, a page size of 10 is assumed.
                    perPage = 10;
                } else {
                    perPage = resultObject.get("per_page").getAsInt();
                }
                //获取json并转化为ListClass
                List<HomeFindBean> list = mGson.fromJson(resultObject.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                }.getType());
                //如果是刷新，清空数据源
                if (pageindex == 1) {
                    mHomeFindBeanList.clear();
                }

                //第一页数据满一页时，注册加载下一页的监听
                if (pageindex == 1) {
                    // For example, with perPage 10, a first page of 10 items registers the
                    // listener, while 7 items register none and loadMoreEnd follows.
                    if (perPage <= list.size())
                        mHomeFindAdapter.setOnLoadMoreListener(() -> requestMessage(++pageIndex), baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mHomeFindBeanList.addAll(list);
                mHomeFindAdapter.setNewData(mHomeFindBeanList);

                // For example, page 3 returning 4 of 10 items ends load-more, and a full page
                // leaves it available for the next scroll.
                if (list.size() < perPage) {
                    mHomeFindAdapter.loadMoreEnd();
                } else {
                    mHomeFindAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onFailed(JsonObject result) {
                // A failed later page is asked for again when the load-more row is tapped.
                if (result.get("msg") != null) showToast(result.get("msg").getAsString());
                // A failed first page leaves pageIndex alone, since the listener did not advance
                // it.
                if (pageindex > 1) {
                    // Undoes the listener's pre-increment. For example, a failed page 3 brings
                    // pageIndex back to 2, and the retry increments it to 3 again.
                    pageIndex--;
                    mHomeFindAdapter.loadMoreFail();
                }
            }
        }, false);
    }

}
