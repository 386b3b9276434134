/*
 * Binds HomeFindBean posts into item_personal_video rows. The image is made nearly screen-wide and
 * matched to the parent's height, and is loaded from getImgs. The author shown comes from a
 * fallback chain: fic name, then nickname, then shop name. Every row registers ll_like and
 * iv_head_img as child clicks, so the owning screen handles likes and avatar taps.
 */
package com.quavitix.duoli.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeFindBean;

import java.util.List;

public class HomePersonalVideoAdapter extends BaseQuickAdapter<HomeFindBean, BaseViewHolder> {

    public HomePersonalVideoAdapter(List data) {
        super(R.layout.item_personal_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFindBean item) {
        ViewGroup.LayoutParams params = helper.getView(R.id.iv_logo).getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Width is the screen width minus 40dp. On a 1080px screen at density 3 that is 1080 - 120
        // = 960px. MATCH_PARENT height lets the row layout decide the vertical size.
        params.width = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40);
        helper.getView(R.id.iv_logo).setLayoutParams(params);
        Glide.with(mContext).load(item.getImgs()).into((ImageView) helper.getView(R.id.iv_logo));
        // Null and "" both count as absent, so an empty fic_name falls through to the nickname
        // check, and an empty nickname falls through to the shop-name branch. Only the avatar
        // source and the displayed name differ between branches.
        if (item.getFic_name() != null && !item.getFic_name().equals("")) {
            Glide.with(mContext).load(item.getFic_img()).into((ImageView) helper.getView(R.id.iv_head_img));
            helper.setText(R.id.tv_title, item.getContent())
                    .setText(R.id.tv_user_name, item.getFic_name())
                    .setText(R.id.tv_like, mContext.getString(R.string.number, item.getThumbs_up()))
                    .addOnClickListener(R.id.ll_like)
                    .addOnClickListener(R.id.iv_head_img);
        } else if (item.getNickname() != null && !item.getNickname().equals("")) {
            Glide.with(mContext).load(item.getHead_image()).into((ImageView) helper.getView(R.id.iv_head_img));
            helper.setText(R.id.tv_title, item.getContent())
                    .setText(R.id.tv_user_name, item.getNickname())
                    .setText(R.id.tv_like, mContext.getString(R.string.number, item.getThumbs_up()))
                    .addOnClickListener(R.id.ll_like)
                    .addOnClickListener(R.id.iv_head_img);
        } else {
            Glide.with(mContext).load(item.getLogo_img()).into((ImageView) helper.getView(R.id.iv_head_img));
            helper.setText(R.id.tv_title, item.getContent())
                    .setText(R.id.tv_user_name, item.getShop_name())
                    .setText(R.id.tv_like, mContext.getString(R.string.number, item.getThumbs_up()))
                    .addOnClickListener(R.id.ll_like)
                    .addOnClickListener(R.id.iv_head_img);
        }
    }
}
