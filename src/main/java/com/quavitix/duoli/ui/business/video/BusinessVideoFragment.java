/*
 * Lists a shop's videos in a two-column staggered grid, fetched page by page from
 * "user_shop/getShopVideos" for the shop id held by BusinessMainActivity. initData resets to page
 * 1 and calls requestMessage, whose callback replaces or extends mHomeFindBeanList, the list the
 * adapter shows. Tapping an item opens HomeVideoActivity with its id as "videoId". Tapping the
 * like view sends "user_video/thumbsUpUser" and, on success, flips that item's like state and
 * count locally before redrawing.
 */
package com.quavitix.duoli.ui.business.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeFindAdapter;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeVideoActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessVideoFragment extends BaseFragment {


    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;

    HomeFindAdapter mHomeFindAdapter = new HomeFindAdapter(null);
    /**
     * Holds every page loaded so far; click positions index this list, so it must stay the one
     * last given to setNewData.
     */
    List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    /**
     * Current 1-based page number, raised by the load-more listener and lowered after a failed
     * further page.
     */
    private int pageIndex = 1;
    /**
     * Page size sent as "num"; a shorter reply marks the last page.
     */
    private int pageCount = 20;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_business_video;
    }

    @Override
    protected void initView(View view) {

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the layout does not move items between columns to fill gaps.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        initAdapter(mStaggeredGridLayoutManager, mHomeFindAdapter);

        mHomeFindAdapter.setOnItemClickListener((adapter, view1, i) -> {
            HomeFindBean mHomeFindBean = mHomeFindBeanList.get(i);
            Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
            intent.putExtra("videoId", mHomeFindBean.getId());
            startActivity(intent);
        });

        // Only the ll_like child is handled; clicks on other child ids do nothing.
        mHomeFindAdapter.setOnItemChildClickListener((adapter, view1, i) -> {
            HomeFindBean bean = mHomeFindBeanList.get(i);
            switch (view1.getId()) {
                case R.id.ll_like:
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", bean.getId());
                    map.put("class", 1);
                    request("user_video/thumbsUpUser", map, new OnDZHttpListener() {
                        // Keeps a reference to the row that was tapped, so the reply updates that
                        // object.
                        final HomeFindBean homeFindBean = bean;

                        @Override
                        public void onSucceed(JsonObject object) {
                            LogI("onSuccess: " + object);
                            // The reply body is not read; the state is flipped locally. A liked
                            // row with 5 likes drops to 4 and becomes unliked; an unliked row with
                            // 5 rises to 6 and becomes liked.
                            int up = homeFindBean.getThumbs_up();
                            if (homeFindBean.isIs_thumbs_up()) {
                                homeFindBean.setThumbs_up(up - 1);
                            } else {
                                homeFindBean.setThumbs_up(up + 1);
                            }
                            homeFindBean.setIs_thumbs_up(!homeFindBean.isIs_thumbs_up());
                            // The same list is passed again so the adapter redraws the changed
                            // count.
                            mHomeFindAdapter.setNewData(mHomeFindBeanList);
                        }

                        @Override
                        public void onFailed(JsonObject object) {

                        }
                    });
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        // Page 1 makes the success callback clear earlier rows instead of appending.
        pageIndex = 1;
        requestMessage(pageIndex);
    }

    private void requestMessage(int index) {
        Map<String, Object> map = new HashMap<>();
        // The page number itself is sent, not a row offset.
        map.put("first_num", index);
        map.put("num", pageCount);
        map.put("shop_id", BusinessMainActivity.getShopId());
        request("user_shop/getShopVideos", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                JsonObject result = object.get("data").getAsJsonObject();
                List<HomeFindBean> mHomeFindBeans = mGson.fromJson(result.get("list").getAsJsonArray(),
                        new TypeToken<List<HomeFindBean>>() {
                        }.getType());

                if (index == 1) {
                    mHomeFindBeanList.clear();
                }

                // Installed only after a full first page; ++pageIndex raises the field before the
                // request reads it, so the first further call sends 2.
                if (index == 1 && pageCount <= mHomeFindBeans.size()) {
                    mHomeFindAdapter.setOnLoadMoreListener(() -> requestMessage(++pageIndex), baseRecyclerView);
                }
                mHomeFindBeanList.addAll(mHomeFindBeans);
                mHomeFindAdapter.setNewData(mHomeFindBeanList);

                // A full page keeps loading open, so when the total is a multiple of 20, only an
                // empty page ends it.
                if (mHomeFindBeans.size() < pageCount) {
                    mHomeFindAdapter.loadMoreEnd();
                } else {
                    mHomeFindAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject object) {
                if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                // A failed further page is asked for again when the load-more row is tapped.
                if (index > 1) {
                    // Undoes the listener's increment so the retry asks for the same page; a
                    // failed first page leaves pageIndex at 1.
                    pageIndex--;
                    mHomeFindAdapter.loadMoreFail();
                }
            }
        }, false);
    }
}
