/*
 * Lists plain strings for a choice popup, setting each string as the text of PopupWindowText in
 * item_choose_popupwindow_list.
 */
package com.quavitix.duoli.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;

import java.util.List;

public class SortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SortAdapter(List<String> data) {
        super(R.layout.item_choose_popupwindow_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.PopupWindowText,item);
    }
}
