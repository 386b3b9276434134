/*
 * Fills one cell of a post's two-column image grid: each string is an image URL loaded with Glide,
 * center-cropped, into the cell's image view. DynamicAdapter creates one per post bind and adds a
 * click listener that opens the album popup.
 */
package com.quavitix.duoli.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;

import java.util.List;

public class DynamicItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DynamicItemAdapter(List<String> data) {
        super(R.layout.item_dynamic_imgs, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String img) {
        Glide.with(mContext)
                .load(img)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.item_images_iv));
    }
}
