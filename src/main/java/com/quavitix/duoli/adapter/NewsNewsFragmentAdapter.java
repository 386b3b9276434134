/*
 * Binds NewsNewsFragmentBean entries into chat-list rows: the title goes into the name slot, then
 * the content, the date and an unread badge. The avatar is loaded through Glide from getImage.
 */
package com.quavitix.duoli.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.NewsNewsFragmentBean;

import java.util.List;

public class NewsNewsFragmentAdapter extends BaseQuickAdapter<NewsNewsFragmentBean, BaseViewHolder> {

    public NewsNewsFragmentAdapter(List data) {
        super(R.layout.item_chat_news_chat_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsNewsFragmentBean item) {
        // StringUtils.getString resolves R.string.number through the application's resources
        // instead of mContext. A count of 0 makes the badge INVISIBLE while it keeps its space.
        helper.setText(R.id.tv_user_name, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_reply_time, item.getDate())
                .setText(R.id.tv_unread_count, StringUtils.getString(R.string.number, item.getCount()))
                .setVisible(R.id.tv_unread_count, item.getCount() != 0);
        // getImage holds a drawable resource id.
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_head_img));
    }
}
