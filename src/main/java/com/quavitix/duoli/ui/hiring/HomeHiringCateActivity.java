/*
 * Shows a two-column grid of hiring categories fetched from the server, with a fixed "all" entry
 * and a publish button in the title bar. initView sizes the views and wires item clicks, and
 * initData starts the fetch. The response callback replaces the sorts list and hands the same list
 * to the adapter, so the grid and the click handler read one list. Picking a category or "all"
 * opens HiringMainActivity with a cateId extra, and the publish button opens
 * HiringReleaseActivity.
 */
package com.quavitix.duoli.ui.hiring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HiringCateAdapter;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.DisplayUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHiringCateActivity extends BaseActivity {
    RecyclerView baseRecyclerView;
    TextView barMenuRight1;
    TextView tvCateAll;

    private HiringCateAdapter mHiringCateAdapter = new HiringCateAdapter(null);
    /**
     * This must stay the list the adapter was last given, because item clicks index into it by
     * adapter position. It starts empty and is replaced, not filled, when the category request
     * succeeds.
     */
    private List<SortBean> sorts = new ArrayList<>();
    @Override
    protected Object getLayout() {
        return R.layout.activity_hiring_cate;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("分类选择");
        barMenuRight1.setTextColor(getResources().getColor(R.color.color_fe2845));
        barMenuRight1.setText("发布");
        barMenuRight1.setTextSize(18);
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = tvCateAll.getLayoutParams();
        // Makes the "all" entry as wide as one grid column: the screen width minus 40dp of
        // margins, halved. On a 1080px screen where dp2px gives 120px for 40dp, that is (1080 -
        // 120) / 2 = 480px.
        layoutParams.width = (width - DisplayUtils.dp2px(this,40))/2;
        tvCateAll.setLayoutParams(layoutParams);
        baseRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        baseRecyclerView.setAdapter(mHiringCateAdapter);
        mHiringCateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position comes from the adapter, which onSucceed gave this same list, so the index
            // points at the tapped category.
            SortBean bean = sorts.get(position);
            Intent sort = new Intent(this,HiringMainActivity.class);
            sort.putExtra("cateId",bean.getId());
            startActivity(sort);
        });
    }

    @Override
    public void initData() {
        getCate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }
    /***
     * 获取分类列表
     */
    private void getCate(){
        Map<String,Object> params = new HashMap<>();
        params.put("type","7");
        request("confing/getCate", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                sorts = mGson.fromJson(response.get("data").getAsJsonArray(),new TypeToken<List<SortBean>>(){}.getType());
                mHiringCateAdapter.setNewData(sorts);
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_cate_all:
                Intent sort = new Intent(this,HiringMainActivity.class);
                sort.putExtra("cateId",0);
                startActivity(sort);
                break;
            case R.id.bar_menu_right_1:
                startActivity(new Intent(this,HiringReleaseActivity.class));
                break;
        }
    }
}
