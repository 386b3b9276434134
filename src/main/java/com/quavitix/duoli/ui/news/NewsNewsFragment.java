/*
 * Shows a two-row message overview: system messages first, order messages second. initData
 * requests the summary, turns its system and order parts into exactly those two rows, and hands
 * them to the adapter. Tapping a row opens NewsNewsActivity with the row position as its message
 * type.
 */
package com.quavitix.duoli.ui.news;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.NewsNewsFragmentAdapter;
import com.quavitix.duoli.bean.NewsNewsFragmentBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NewsNewsFragment extends BaseFragment {

    //数据集合
    private List<NewsNewsFragmentBean> mNewsNewsFragmentBeanList = new ArrayList<>();
    //列表适配器
    private NewsNewsFragmentAdapter mNewsNewsFragmentAdapter = new NewsNewsFragmentAdapter(null);


    @Override
    protected Object getContentLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected void initView(View rootView) {
        setSwipeRefresh();
        initAdapter(mNewsNewsFragmentAdapter);
        mNewsNewsFragmentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), NewsNewsActivity.class);
            // Position 0 opens system messages and every other position opens order messages; the
            // position itself is passed as "type", matching the order in which onSucceed adds the
            // rows.
            intent.putExtra("title", getString(position == 0 ? R.string.system_information : R.string.order_message));
            intent.putExtra("type", position);
            startActivity(intent);
        });
    }


    @Override
    protected void initData() {
        //获取用户消息
        request("user_centre/getMySystemMessage", null, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSucceed:" + jsonObject);
                // Cleared first so that each refresh rebuilds the two rows instead of appending
                // two more.
                mNewsNewsFragmentBeanList.clear();
                NewsNewsFragmentBean newsNewsFragmentBean = mGson.fromJson(jsonObject.get("data"), NewsNewsFragmentBean.class);
                // Both rows share the same subtitle string; only the date and total differ, and
                // they come from the system and order parts of "data".
                mNewsNewsFragmentBeanList.add(new NewsNewsFragmentBean(R.mipmap.news_sys, StringUtils.getString(R.string.system_information), StringUtils.getString(R.string.system_update_message), newsNewsFragmentBean.getSystem().getDateX(), newsNewsFragmentBean.getSystem().getTotal()));
                mNewsNewsFragmentBeanList.add(new NewsNewsFragmentBean(R.mipmap.news_order, StringUtils.getString(R.string.order_message), StringUtils.getString(R.string.system_update_message), newsNewsFragmentBean.getOrder().getDateX(), newsNewsFragmentBean.getOrder().getTotal()));
                mNewsNewsFragmentAdapter.setNewData(mNewsNewsFragmentBeanList);
                setSwipeRefreshFalse();
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }
}
