/*
 * Binds NewsNewsActivityBean rows with a title, content and creation date. The icon depends only
 * on the type given to the constructor, so every row in one adapter shows the same image.
 */
package com.quavitix.duoli.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.NewsNewsActivityBean;

import java.util.List;

public class NewsNewsActivityAdapter extends BaseQuickAdapter<NewsNewsActivityBean, BaseViewHolder> {
    /**
     * Type 0 selects news_sys. Any other value selects news_order.
     */
    private int type;

    public NewsNewsActivityAdapter(List data, int type) {
        super(R.layout.item_news_news_activity_list, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsNewsActivityBean item) {
        helper.setText(R.id.tv_news_title, item.getTitle())
                .setText(R.id.tv_news_content, item.getContent())
                .setText(R.id.tv_news_time, item.getCreatedate());
        Glide.with(mContext).load(type == 0 ? R.mipmap.news_sys : R.mipmap.news_order).into((ImageView) helper.getView(R.id.iv_news_image));
    }
}
