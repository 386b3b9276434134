/*
 * Binds HomeFindBean cards. convert first sizes the image and then takes one of two paths. Ad
 * items show the ad image, title, shop name and like count. Other items show a post's image,
 * street, like icon, go-gym link and an author picked by fallback: fic name first, then nickname,
 * then shop name. Holders are recycled, so the ad path blanks the views that only the post path
 * fills.
 */
package com.quavitix.duoli.adapter;

import android.util.Log;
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

public class HomeFindAdapter extends BaseQuickAdapter<HomeFindBean, BaseViewHolder> {

    public HomeFindAdapter(List data) {
        super(R.layout.item_home_find_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFindBean item) {
        ViewGroup.LayoutParams params = helper.getView(R.id.iv_logo).getLayoutParams();
        // Width is half of the screen width minus 40dp and height is a fixed 300dp. On a 1080px
        // screen at density 3 that gives (1080 - 120) / 2 = 480px wide by 900px high.
        params.height = SizeUtils.dp2px(300);
        params.width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40)) / 2;
        helper.getView(R.id.iv_logo).setLayoutParams(params);
        // getIs_adType chooses the path. The ad path registers no child clicks, so ll_like and
        // iv_head_img taps are only delivered for post rows.
        if (item.getIs_adType()) {
            Log.i("Is_adType", item.getIs_adType() + " Shop_name:" + item.getTitle());
            Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.iv_logo));
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_user_name, item.getShop_name())
                    .setText(R.id.tv_like, mContext.getString(R.string.number, item.getThumbs_up()));
            Glide.with(mContext).load(item.getLogo_img()).into((ImageView) helper.getView(R.id.iv_head_img));
            // A recycled holder may have shown a post: its street, go-gym link and like icon go.
            helper.setText(R.id.tv_street, "")
                    .setVisible(R.id.tv_go_gym, false);
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_like));
        } else {
            Glide.with(mContext).load(item.getImgs()).into((ImageView) helper.getView(R.id.iv_logo));
            helper.setText(R.id.tv_street, item.getStreet());
            // The like icon shows this user's state: awesome_red when liked, awesome_black
            // otherwise. It is loaded through Glide so that a request for a recycled view is
            // replaced.
            if (item.isIs_thumbs_up()) {
                Glide.with(mContext).load(R.mipmap.awesome_red).into((ImageView) helper.getView(R.id.iv_like));
            } else {
                Glide.with(mContext).load(R.mipmap.awesome_black).into((ImageView) helper.getView(R.id.iv_like));
            }
            // tv_go_gym appears only for a non-null, non-empty shop name. Otherwise setVisible
            // makes it INVISIBLE, so it still keeps its space.
            if (item.getShop_name() != null && !item.getShop_name().equals("")) {
                helper.setVisible(R.id.tv_go_gym, true);
            } else {
                helper.setVisible(R.id.tv_go_gym, false);
            }
            // Author fallback. A non-empty fic_name uses fic_img. Otherwise a non-empty nickname
            // uses head_image. Otherwise the shop name and logo_img are used. All three branches
            // set the same content and like count, and register ll_like and iv_head_img clicks.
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
}
