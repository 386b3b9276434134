/*
 * Lists SortBean names in a hiring category list through BaseQuickAdapter, one row per bean.
 */
package com.quavitix.duoli.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.SortBean;

import java.util.List;

/**
 * 招聘页面的类型adapter
 */
public class HiringCateAdapter extends BaseQuickAdapter<SortBean, BaseViewHolder> {
    public HiringCateAdapter(List data) {
        super(R.layout.item_hiring_cate_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortBean item) {
        // Each row shows only the bean's name; every other field is ignored.
        helper.setText(R.id.tv_hiring_cate,item.getName());
    }
}
