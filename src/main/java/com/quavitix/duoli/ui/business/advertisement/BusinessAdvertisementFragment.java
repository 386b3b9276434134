/*
 * Shows a shop's advertisements in a two-column grid, fetched page by page from
 * "user_shop/getShopAdvertis" for the shop id held by BusinessMainActivity. initData resets to
 * page 1 and calls requestMessage, whose success callback either replaces or extends
 * mHomeCollarRedEnvelopeBeanList and hands that list to the adapter. The click handler indexes the
 * same list to open HomeImageActivity with the item's id. Paging state lives in pageIndex, which
 * the load-more listener raises before each further request and a failed further page lowers
 * again.
 */
package com.quavitix.duoli.ui.business.advertisement;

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
import com.quavitix.duoli.ui.home.HomeImageActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessAdvertisementFragment extends BaseFragment {


    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;

    private HomeCollarRedEnvelopeAdapter mHomeCollarRedEnvelopeAdapter = new HomeCollarRedEnvelopeAdapter(null);
    /**
     * Accumulates the rows of every page loaded so far; click positions index this list, so it
     * must stay the list last given to setNewData.
     */
    private List<HomeCollarRedEnvelopeBean> mHomeCollarRedEnvelopeBeanList = new ArrayList<>();
    /**
     * Current 1-based page number.
     */
    private int pageIndex = 1;
    /**
     * Page size sent as "num"; a reply shorter than this is taken as the last page.
     */
    private int pageCount = 20;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_business_advertisement;
    }

    @Override
    protected void initView(View view) {

        initAdapter(new GridLayoutManager(getActivity(), 2), mHomeCollarRedEnvelopeAdapter);

        mHomeCollarRedEnvelopeAdapter.setOnItemClickListener((adapter, view1, i) -> {
            HomeCollarRedEnvelopeBean mHomeCollarRedEnvelopeBean = mHomeCollarRedEnvelopeBeanList.get(i);
            Intent intent = new Intent(getActivity(), HomeImageActivity.class);
            intent.putExtra("Id", mHomeCollarRedEnvelopeBean.getId());
            startActivity(intent);
        });

    }

    @Override
    protected void initData() {
        // Starting from page 1 makes the success callback clear earlier rows instead of appending
        // to them.
        pageIndex = 1;
        requestMessage(pageIndex);
    }

    private void requestMessage(int index) {
        Map<String, Object> map = new HashMap<>();
        // The page number itself is sent, not a row offset: the third page sends 3.
        map.put("first_num", index);
        map.put("num", pageCount);
        map.put("shop_id", BusinessMainActivity.getShopId());
        request("user_shop/getShopAdvertis", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                JsonObject result = object.get("data").getAsJsonObject();
                List<HomeCollarRedEnvelopeBean> mHomeCollarRedEnvelopeBeans = mGson.fromJson(result.get("list").getAsJsonArray(),
                        new TypeToken<List<HomeCollarRedEnvelopeBean>>() {
                        }.getType());

                if (index == 1) {
                    mHomeCollarRedEnvelopeBeanList.clear();
                }

                // The listener is installed only when the first page came back full; with a page
                // size of 20, a first page of 12 rows never installs it. ++pageIndex raises the
                // field before requestMessage reads it, so the first further call sends 2.
                if (index == 1 && pageCount <= mHomeCollarRedEnvelopeBeans.size()) {
                    mHomeCollarRedEnvelopeAdapter.setOnLoadMoreListener(() -> requestMessage(++pageIndex), baseRecyclerView);
                }
                mHomeCollarRedEnvelopeBeanList.addAll(mHomeCollarRedEnvelopeBeans);
                mHomeCollarRedEnvelopeAdapter.setNewData(mHomeCollarRedEnvelopeBeanList);

                // A full page, even exactly 20 rows, keeps loading open, so when the total is a
                // multiple of the page size, paging ends only after an empty page arrives.
                if (mHomeCollarRedEnvelopeBeans.size() < pageCount) {
                    mHomeCollarRedEnvelopeAdapter.loadMoreEnd();
                } else {
                    mHomeCollarRedEnvelopeAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject object) {
                if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                // A failed further page is asked for again when the load-more row is tapped.
                if (index > 1) {
                    // Undoes the increment made by the load-more listener, so the retry sends the
                    // same page number; a failed first page leaves pageIndex at 1.
                    pageIndex--;
                    mHomeCollarRedEnvelopeAdapter.loadMoreFail();
                }
            }
        }, false);
    }
}
