/*
 * Shows shop videos in a two-column grid, fetched page by page from "user_shopvideo/bycity" and
 * filtered by a search term and a region. The region is either a province/city/area chosen in a
 * picker or, failing that, the app's current location. initView sets up the grid and its click
 * handlers: a video item opens, a like is toggled through "user_video/thumbsUpUser", and the head
 * image opens the shop page. initData restarts at page 1, and requestMessage loads each page into
 * mHomeFindBeanList, which backs the adapter. The fields pageIndex, search and opt1tx to opt3tx
 * carry the paging and filter state between requests.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeFindAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMerchantFragment extends BaseFragment {


    /**
     * Only HomeMerchantFragment_ViewBinding assigns these three views, and its unbind sets them
     * back to null, so they must be bound before initView reads them.
     */
    RecyclerView baseRecyclerView;
    TextView tvChooseArea;
    EditText etSearch;

    /**
     * Position arguments in the click callbacks index this list, so it must hold exactly what the
     * adapter shows. Page 1 clears it and every page appends to it.
     */
    List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    boolean isSee = false;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_merchant;
    }

    @Override
    protected void initView(View rootView) {
        setSwipeRefresh();
        // The area label shows the located district, or the generic nearby text when location
        // failed; the picker later replaces it with the chosen area.
        if (BaseApplication.isGetLocationSuccess()) {
            tvChooseArea.setText(BaseApplication.getsBDLocation().getDistrict());
        } else {
            tvChooseArea.setText(StringUtils.getString(R.string.general_merchants_nearby));
        }
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout from moving items between the two columns to close
        // gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        initAdapter(manager, mHomeFindAdapter);

        mHomeFindAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            // Only type 1 starts an activity, passing the item's id as "videoId".
            if (bean.getType() == 1) {
                Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
                intent.putExtra("videoId", bean.getId());
                startActivity(intent);
            } else if (bean.getType() == 2) {
                Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
            }
        });
        mHomeFindAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            if (view.getId() == R.id.ll_like) {
                Map<String, Object> params = new HashMap<>();
                params.put("id", bean.getId());
                params.put("class", 1);
                request("user_video/thumbsUpUser", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        LogI("onSuccess: " + result);
                        // The count and flag change only after the server accepts the toggle: 5
                        // with is_thumbs_up true becomes 4 and false, and 5 with false becomes 6
                        // and true.
                        int thumbs_up = bean.getThumbs_up();
                        if (bean.isIs_thumbs_up()) {
                            bean.setThumbs_up(--thumbs_up);
                        } else {
                            bean.setThumbs_up(++thumbs_up);
                        }
                        bean.setIs_thumbs_up(!bean.isIs_thumbs_up());
                        mHomeFindAdapter.setNewData(mHomeFindBeanList);
                    }

                    @Override
                    public void onFailed(JsonObject result) {
                    }
                });
            } else if (view.getId() == R.id.iv_head_img) {
                Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                intent.putExtra("shopId", bean.getShop_id());
                startActivity(intent);
            }
        });
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter is consumed; an empty box shows a toast instead of
            // searching.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                        //回车键
                        if (TextUtils.isEmpty(etSearch.getText())) {
                            showToast(StringUtils.getString(R.string.search_content_is_null_tip));
                        } else {
                            initData();
                        }
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        // Search, the Enter key and the region picker all restart the list here at page 1.
        pageIndex = 1;
        requestMessage(pageIndex);
    }

    /**
     * The binding class routes the area row and the search icon here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_area:
                getParentFragment();
                showOptionsPickerView();
                break;
            case R.id.iv_search:
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    initData();
                } else {
                    showToast(StringUtils.getString(R.string.search_content_is_null_tip));
                }
                break;
        }
    }

    /**
     * Starts with no data; requestMessage fills it through setNewData.
     */
    HomeFindAdapter mHomeFindAdapter = new HomeFindAdapter(null);
    /**
     * Inside requestMessage and its callbacks, a plain pageIndex means the parameter, the page
     * that request asked for, while HomeMerchantFragment.this.pageIndex is this field.
     */
    private int pageIndex = 1;
    private String search = "";

    private void requestMessage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // The box is emptied once a page is in, so later pages carry the first page's term.
        if (pageIndex == 1) {
            search = etSearch.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(search)) {
            params.put("search", search);
        }
        // The picker's region is sent only when all three levels are non-empty; otherwise the
        // device location is used, and with neither the request has no region.
        if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
            params.put("province", opt1tx);
            params.put("city", opt2tx);
            params.put("area", opt3tx);
        } else if (BaseApplication.isGetLocationSuccess()) {
            params.put("province", BaseApplication.getsBDLocation().getProvince());
            params.put("city", BaseApplication.getsBDLocation().getCity());
            params.put("area", BaseApplication.getsBDLocation().getDistrict());
        }
        request("user_shopvideo/bycity", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject json) {
                // The box is emptied after each successful page; later pages keep the term in search.
                etSearch.setText("");
                // The response is expected as data.per_page plus a data.data array; per_page
                // defaults to 10 when absent.
                JsonObject result = json.get("data").getAsJsonObject();
                int per_page;
                if (result.get("per_page") == null) {
                    per_page = 10;
                } else {
                    per_page = result.get("per_page").getAsInt();
                }
                List<HomeFindBean> list = mGson.fromJson(result.get("data")
                                .getAsJsonArray(),
                        new TypeToken<List<HomeFindBean>>() {
                        }.getType());
                //下拉刷新
                if (pageIndex == 1) {
                    mHomeFindBeanList.clear();
                }
                // Load-more is attached only when the first page comes back full: with per_page
                // 10, ten items attach it and seven do not. The listener then bumps the field, so
                // later requests ask for 2, 3 and so on.
                if (pageIndex == 1 && per_page <= list.size()) {
                    mHomeFindAdapter.setOnLoadMoreListener(() ->
                            requestMessage(++HomeMerchantFragment.this.pageIndex), baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mHomeFindBeanList.addAll(list);
                mHomeFindAdapter.setNewData(mHomeFindBeanList);
                // A short page ends loading for good; a full page only marks this load done, so
                // the next scroll asks for another.
                if (list.size() < per_page) {
                    mHomeFindAdapter.loadMoreEnd();
                } else {
                    mHomeFindAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject json) {
                // A failed later page is asked for again when the load-more row is tapped.
                if (json.get("msg") != null) showToast(json.get("msg").getAsString());
                // Only a later page steps the field back, so the next bump of the load-more
                // listener asks for the same page again. A failed page 1 leaves the list as it
                // was.
                if (pageIndex > 1) {
                    HomeMerchantFragment.this.pageIndex--;
                    mHomeFindAdapter.loadMoreFail();
                }
            }
        }, false);
    }

    /**
     * Province, city and area names from the picker, null until a choice is made.
     */
    private String opt1tx;
    private String opt2tx;
    private String opt3tx;

    private void showOptionsPickerView() {
        // The picker opens only once HomeFragment reports its region lists loaded; otherwise the
        // tap does nothing.
        if (HomeFragment.isIsLoaded()) {
            OptionsPickerView pvOptions =
                    new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
                        //返回的分别是三个级别的选中位置
                        opt1tx = HomeFragment.options1Items.size() > 0 ?
                                HomeFragment.options1Items.get(options1).getPickerViewText() : "";
                        // A level whose list is empty becomes "", and requestMessage then falls
                        // back to location. options2Items is indexed by province, and
                        // options3Items by province then city.
                        opt2tx = HomeFragment.options2Items.size() > 0
                                && HomeFragment.options2Items.get(options1).size() > 0 ?
                                HomeFragment.options2Items.get(options1).get(option2) : "";

                        opt3tx = HomeFragment.options2Items.size() > 0
                                && HomeFragment.options3Items.get(options1).size() > 0
                                && HomeFragment.options3Items.get(options1).get(option2).size() > 0 ?
                                HomeFragment.options3Items.get(options1).get(option2).get(options3) : "";
                        // The label shows just the area name before the list reloads from page 1
                        // with the new region.
                        tvChooseArea.setText(opt3tx);
                        initData();
                    }).build();
            pvOptions.setPicker(HomeFragment.options1Items, HomeFragment.options2Items, HomeFragment.options3Items);
            pvOptions.show();
        }
    }

}
