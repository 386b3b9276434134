/*
 * Fragment form of the hiring category screen. It fetches the category list and shows it in a
 * two-column grid next to a fixed "all" entry and a publish button; a tap opens HiringMainActivity
 * with a cateId, or HiringReleaseActivity. onCreateView binds the views through ButterKnife and
 * keeps the Unbinder, initView configures them, and onDestroyView releases the binding. The sorts
 * list is shared: the request callback replaces it, and the item click handler reads from it by
 * position.
 */
package com.quavitix.duoli.ui.hiring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HiringCateAdapter;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.utils.DisplayUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHiringCateFragment extends BaseFragment {
    RecyclerView baseRecyclerView;
    /**
     * Set in onCreateView and used in onDestroyView. The generated binding rejects a second
     * unbind, so each bind must be paired with exactly one unbind.
     */
    Unbinder unbinder;
    TextView barMenuRight1;
    TextView tvCateAll;

    private HiringCateAdapter mHiringCateAdapter = new HiringCateAdapter(null);
    private List<SortBean> sorts = new ArrayList<>();

    @Override
    protected Object getContentLayout() {
        return R.layout.activity_hiring_cate;
    }

    @Override
    protected void initView(View view) {
        setTitle("分类选择");
        barMenuRight1.setTextColor(getResources().getColor(R.color.color_fe2845));
        barMenuRight1.setText("发布");
        barMenuRight1.setTextSize(18);
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = tvCateAll.getLayoutParams();
        // Half the screen width after 40dp of margins, which matches one of the two grid columns.
        // For example, a 1080px screen where 40dp is 120px gives a 480px wide "all" entry.
        layoutParams.width = (width - DisplayUtils.dp2px(getActivity(), 40)) / 2;
        tvCateAll.setLayoutParams(layoutParams);
        baseRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        baseRecyclerView.setAdapter(mHiringCateAdapter);
        // The lambda parameter is named view1 because view already names initView's argument.
        mHiringCateAdapter.setOnItemClickListener((adapter, view1, position) -> {
            SortBean bean = sorts.get(position);
            Intent sort = new Intent(getActivity(), HiringMainActivity.class);
            sort.putExtra("cateId", bean.getId());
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

    /***
     * 获取分类列表
     */
    private void getCate() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "7");
        request("confing/getCate", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                // The parsed list replaces sorts before the adapter receives it, so later click
                // positions index the list now on screen.
                sorts = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<SortBean>>() {
                }.getType());
                mHiringCateAdapter.setNewData(sorts);
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife.bind creates HomeHiringCateFragment_ViewBinding for this fragment and fills
        // the view fields and click listeners from the returned view. initView reads those fields,
        // so binding has to happen first.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cate_all:
                Intent sort = new Intent(getActivity(), HiringMainActivity.class);
                // 0 is the cateId sent for the "all" entry; list items send their own id instead.
                sort.putExtra("cateId", 0);
                startActivity(sort);
                break;
            case R.id.bar_menu_right_1:
                startActivity(new Intent(getActivity(), HiringReleaseActivity.class));
                break;
        }
    }
}
