/*
 * Shows shop advertisements in a two-column grid, loaded in pages of 20 from one endpoint.
 * initData restarts at page one, and requestMessage appends each page to
 * mHomeCollarRedEnvelopeBeanList. That same list is handed to the adapter, so click positions
 * index it directly. Tapping a row opens the image screen with the row id, and tapping the head
 * image opens the shop page.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeCollarRedEnvelopeAdapter;
import com.quavitix.duoli.bean.HomeCollarRedEnvelopeBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCollarRedEnvelopeFragment extends BaseFragment {
    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;
    private HomeCollarRedEnvelopeAdapter mHomeCollarRedEnvelopeAdapter = new HomeCollarRedEnvelopeAdapter(null);
    private List<HomeCollarRedEnvelopeBean> mHomeCollarRedEnvelopeBeanList = new ArrayList<>();
    /**
     * Page number of the last page requested; the load-more callback raises it and a failed later
     * page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as num and also used as the threshold for more pages: a page of 20 rows keeps load-more
     * on, while a page of 7 ends it.
     */
    private int pageCount = 20;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_collar_red_envelope;
    }

    @Override
    protected void initView(View rootView) {
        // 刷新
        setSwipeRefresh();
        initAdapter(new GridLayoutManager(getActivity(), 2), mHomeCollarRedEnvelopeAdapter);
        mHomeCollarRedEnvelopeAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeCollarRedEnvelopeBean bean = mHomeCollarRedEnvelopeBeanList.get(position);
            Intent I = new Intent(getActivity(), HomeImageActivity.class);
            I.putExtra("Id", bean.getId());
            startActivity(I);
        });
        mHomeCollarRedEnvelopeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeCollarRedEnvelopeBean bean = mHomeCollarRedEnvelopeBeanList.get(position);
            if (view.getId() == R.id.iv_head_img) {//跳转
                Intent I = new Intent(getActivity(), BusinessMainActivity.class);
                I.putExtra("shopId", bean.getShop_id());
                startActivity(I);
            }
        });
    }

    @Override
    protected void initData() {
        pageIndex = 1;
        requestMessage(pageIndex);
    }

    /**
     * 请求商户广告
     */
    private void requestMessage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The page number goes out under first_num, next to the page size as num.
        params.put("first_num", pageIndex);
        params.put("num", pageCount);
        request("user_shop/getShopAdvertis", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject data) {
                JsonObject RequestData = data.get("data").getAsJsonObject();
                List<HomeCollarRedEnvelopeBean> list = mGson.fromJson(RequestData.get("list").getAsJsonArray(), new TypeToken<List<HomeCollarRedEnvelopeBean>>() {
                }.getType());
                // A first page replaces the list and later pages append to it; the load-more
                // listener is set up only when the first page comes back full.
                if (pageIndex == 1) {
                    mHomeCollarRedEnvelopeBeanList.clear();
                }
                if (pageIndex == 1 && pageCount <= list.size()) {
                    mHomeCollarRedEnvelopeAdapter.setOnLoadMoreListener(() -> requestMessage(++HomeCollarRedEnvelopeFragment.this.pageIndex), baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mHomeCollarRedEnvelopeBeanList.addAll(list);
                mHomeCollarRedEnvelopeAdapter.setNewData(mHomeCollarRedEnvelopeBeanList);
                if (list.size() < pageCount) {
                    mHomeCollarRedEnvelopeAdapter.loadMoreEnd();
                } else {
                    mHomeCollarRedEnvelopeAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onFailed(JsonObject responseBean) {
                // A failed later page is asked for again when the load-more row is tapped.
                if (responseBean.get("msg") != null) showToast(responseBean.get("msg").getAsString());
                // If page 3 fails, the field returns to 2, so the next load-more asks for page 3
                // again; a first-page failure only shows the server message, if there is one.
                if (pageIndex > 1) {
                    HomeCollarRedEnvelopeFragment.this.pageIndex--;
                    mHomeCollarRedEnvelopeAdapter.loadMoreFail();
                }
            }
        }, false);
    }
}
