/*
 * Binds each HomeCollarRedEnvelopeBean row. Glide loads the main image into iv_logo and the shop
 * logo into iv_head_img, and the row shows the title and the shop name. iv_head_img is registered
 * as a child click, so taps on it reach the adapter's item-child click listener.
 */
package com.quavitix.duoli.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeCollarRedEnvelopeBean;

import java.util.List;

public class HomeCollarRedEnvelopeAdapter extends BaseQuickAdapter<HomeCollarRedEnvelopeBean, BaseViewHolder> {

    public HomeCollarRedEnvelopeAdapter(List data) {
        super(R.layout.item_home_collar_red_envelope_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCollarRedEnvelopeBean item) {
        Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.iv_logo));
        Glide.with(mContext).load(item.getLogo_img()).into((ImageView) helper.getView(R.id.iv_head_img));
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_user_name, item.getShop_name())
                .addOnClickListener(R.id.iv_head_img);
    }
}
