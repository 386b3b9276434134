/*
 * Shows one category of user messages as a paged list, with the category and screen title taken
 * from the "title" and "type" intent extras. initData resets to the first page and calls
 * requestMessage. The success callback either rebuilds the shared list (page 1) or appends to it,
 * then pushes that list to the adapter. pageIndex is shared state: the load-more listener raises
 * it before each further request, and a failed further page lowers it again.
 */
package com.quavitix.duoli.ui.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.NewsNewsActivityAdapter;
import com.quavitix.duoli.bean.NewsNewsActivityBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsNewsActivity extends BaseActivity {

    RecyclerView baseRecyclerView;
    //列表适配器
    private NewsNewsActivityAdapter mNewsNewsActivityAdapter;
    //信息列表
    private List<NewsNewsActivityBean> mNewsNewsActivityBeanList = new ArrayList<>();
    //当前页
    private int pageIndex = 1;
    //每页数量
    private int pageCount = 20;

    /**
     * Message category from the "type" extra, where -1 means the extra was absent; it is sent with
     * every request and given to the adapter.
     */
    private int type;

    @Override
    protected Object getLayout() {
        return R.layout.activity_base_text;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        type = getIntent().getIntExtra("type", -1);
        // Missing type: an error toast is shown and the activity is asked to finish.
        if (type == -1) {
            showToast(getString(R.string.error));
            finish();
        }
        setSwipeRefresh();
        // The adapter starts without data; rows only arrive through setNewData once a request
        // succeeds.
        mNewsNewsActivityAdapter = new NewsNewsActivityAdapter(null, type);
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        baseRecyclerView.setAdapter(mNewsNewsActivityAdapter);
        mNewsNewsActivityAdapter.setEmptyView(getEmptyView(baseRecyclerView));
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Resets paging so that a refresh always starts from page 1, which makes the success
        // handler clear the old rows.
        pageIndex = 1;
        requestMessage(pageIndex);
    }

    /**
     * index is the page number sent as first_num, with pageCount as num; index 1 rebuilds the list
     * and higher values append to it.
     */
    private void requestMessage(final int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("first_num", index);
        map.put("num", pageCount);
        map.put("type", type);
        request("user_centre/getListMessage", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                Log.i("tag", "onSucceed: " + jsonObject);
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                List<NewsNewsActivityBean> temp = mGson.fromJson(data.get("list").getAsJsonArray(), new TypeToken<List<NewsNewsActivityBean>>() {
                }.getType());
                if (index == 1) {
                    mNewsNewsActivityBeanList.clear();
                }
                // Load-more is only wired up when the first page comes back full, e.g. 20 of 20
                // items; a first page of 12 never installs it, and each trigger pre-increments
                // pageIndex and requests that page.
                if (index == 1 && pageCount <= temp.size()) {
                    mNewsNewsActivityAdapter.setOnLoadMoreListener(() -> requestMessage(++pageIndex),
                            baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mNewsNewsActivityBeanList.addAll(temp);
                mNewsNewsActivityAdapter.setNewData(mNewsNewsActivityBeanList);
                // A page shorter than pageCount, such as 7 items, ends loading; a full page keeps
                // it open for the next page.
                if (temp.size() < pageCount) {
                    mNewsNewsActivityAdapter.loadMoreEnd();
                } else {
                    mNewsNewsActivityAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {
                if (jsonObject.get("msg") != null) showToast(jsonObject.get("msg").getAsString());
                // A failed further page is asked for again when the load-more row is tapped.
                if (index > 1) {
                    // Undoes the increment made by the load-more listener, so the next attempt
                    // asks for the same page number.
                    pageIndex--;
                    mNewsNewsActivityAdapter.loadMoreFail();
                }
            }
        }, false);
    }
}
