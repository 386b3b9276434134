/*
 * Binds each HiringFindBean to an item_hiring_find_list row. convert fills the text fields, hides
 * the divider on the first row and rebuilds the label flow layout from the item's comma-separated
 * label string through addLabelView. Holders are recycled, so convert empties the flow layout
 * before adding labels; otherwise tags from an earlier item would stay beside the new ones.
 */
package com.quavitix.duoli.adapter;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HiringFindBean;
import com.quavitix.duoli.utils.DisplayUtils;
import com.quavitix.duoli.utils.View.MyFlowLayout;

import java.util.Arrays;
import java.util.List;

public class HiringFindAdapter extends BaseQuickAdapter<HiringFindBean, BaseViewHolder> {

    public HiringFindAdapter(List data) {
        super(R.layout.item_hiring_find_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HiringFindBean item) {
        MyFlowLayout tv_company_label = helper.getView(R.id.tv_company_label);
        // This library's setGone takes a "visible" flag, so false gives GONE. The divider is
        // hidden only at adapter position 0 and shown on every later row, so it separates rows but
        // never sits above the first.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.ve_line, false);
        } else {
            helper.setGone(R.id.ve_line, true);
        }
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_salary, item.getSalary())
                .setText(R.id.tv_company_name, item.getCompany_name())
                .setText(R.id.tv_nickname, item.getNickname())
                .setText(R.id.tv_createtime, item.getCreatetime());
        // The create time is set and then made INVISIBLE by this library's setVisible, so it still
        // takes its space in the row.
        helper.setVisible(R.id.tv_createtime, false);
        // Clearing here is required because a recycled holder still holds the previous item's
        // label views.
        tv_company_label.removeAllViews();
        if (item.getLabel() != null) {
            // String.split drops trailing empty parts. "gym,pool" gives two labels and "gym,pool,"
            // also gives two. "gym,,pool" gives three, the middle one empty, and "" gives a single
            // empty label.
            addLabelView(tv_company_label, Arrays.asList(item.getLabel().split(",")));
        } else {
            tv_company_label.removeAllViews();
        }
    }

    /**
     * Adds one centered TextView per string, with 5dp padding on every side, 14sp text and
     * color_333333. All labels share the one lp instance, whose side margins are 0dp, so the flow
     * layout puts them edge to edge apart from their padding.
     */
    private void addLabelView(MyFlowLayout tv_company_label, List<String> strings) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DisplayUtils.dp2px(mContext, 0);
        lp.leftMargin = DisplayUtils.dp2px(mContext, 0);
        for (int i = 0; i < strings.size(); i++) {
            String keyword = strings.get(i);
            TextView labelView = new TextView(mContext);
            labelView.setGravity(Gravity.CENTER);
            labelView.setPadding(
                    DisplayUtils.dp2px(mContext, 5),
                    DisplayUtils.dp2px(mContext, 5),
                    DisplayUtils.dp2px(mContext, 5),
                    DisplayUtils.dp2px(mContext, 5)
            );
            labelView.setText(keyword);
            labelView.setTextSize(14);
            labelView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            tv_company_label.addView(labelView, lp);
        }
    }
}
