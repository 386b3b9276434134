/*
 * Binds each ReleaseBean into the hiring release layout and loads its path into the image with
 * Glide. The delete icon is visible only for type 2, and taps on delete and on the image go to the
 * host's child-click listener.
 */
package com.quavitix.duoli.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.ReleaseBean;

import java.util.List;

public class ReleaseHiringAdapter extends BaseQuickAdapter<ReleaseBean,BaseViewHolder> {
    public ReleaseHiringAdapter(List<ReleaseBean> data) {
        super(R.layout.item_hiring_release_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseBean item) {

        helper.setGone(R.id.iv_delete,item.getType() == 2)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.iv_release);

        Glide.with(mContext).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_release));

    }
}
