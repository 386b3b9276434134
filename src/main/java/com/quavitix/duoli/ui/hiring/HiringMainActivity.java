/*
 * Loads the job postings of one category into a pull-to-refresh list and opens
 * HiringDetailsActivity with the id of the tapped posting. initView reads the category and sets up
 * the list. initData posts the category as cate_id and replaces the adapter's data with the parsed
 * "data" array. The click listener reads from the same list the response filled.
 */
package com.quavitix.duoli.ui.hiring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HiringFindAdapter;
import com.quavitix.duoli.bean.HiringFindBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The job postings of one category ("cateId": a category's id as a String, or the int 0 for all).
 * A tap opens the posting's detail.
 */
public class HiringMainActivity extends BaseActivity {

    RecyclerView baseRecyclerView;
    private HiringFindAdapter mHiringFindAdapter = new HiringFindAdapter(null);
    private List<HiringFindBean> mHiringFindBeanList = new ArrayList<>();
    private String cateId;

    @Override
    protected Object getLayout() {
        return R.layout.activity_base_text;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("招聘");
        // 全部 sends an int, a category its id as a String
        cateId = String.valueOf(getIntent().getExtras().get("cateId"));
        baseRecyclerView = findViewById(R.id.base_recycler_view);
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        baseRecyclerView.setAdapter(mHiringFindAdapter);
        // The empty view shows until a successful response puts data into the adapter.
        mHiringFindAdapter.setEmptyView(getEmptyView(baseRecyclerView));
        setSwipeRefresh();
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cate_id", cateId);
        request("user_recruit/getRecruitList", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                // The field is replaced rather than filled in place, so the click handler indexes
                // the list from the last successful response. On failure the previous list stays.
                mHiringFindBeanList = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<HiringFindBean>>() {
                }.getType());
                mHiringFindAdapter.setNewData(mHiringFindBeanList);
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {
        mHiringFindAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, HiringDetailsActivity.class);
            // No header is added to this adapter, so the click position is the index into the
            // list.
            intent.putExtra("hiringId", mHiringFindBeanList.get(position).getId());
            startActivity(intent);
        });
    }
}
