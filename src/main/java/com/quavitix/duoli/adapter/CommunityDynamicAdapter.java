/*
 * Binds each feed row inside BaseQuickAdapter, which calls convert once per shown row with the
 * row's CommunityDynamicBean. Ads and posts share one layout, so convert first sets which views
 * show and then branches: ads fill three views and return, while posts fill the rest. A post's
 * images get their own two-column DynamicItemAdapter grid. Tapping a grid image opens
 * AlbumPopupWindow on the stored Activity at that image's index.
 */
package com.quavitix.duoli.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.CommunityDynamicBean;
import com.quavitix.duoli.utils.AlbumPopupWindow;

import java.util.List;

/**
 * Community feed rows: a shop ad (getIs_adType()) shows the shop logo, name, title and ad picture; a user
 * post shows the author, text, date, like/comment counts and either a video cover (video_class 1) or an
 * image grid. Child clicks on the like icon, avatar, greet button and video cover reach the fragment.
 */
public class CommunityDynamicAdapter extends BaseQuickAdapter<CommunityDynamicBean, BaseViewHolder> {

    /**
     * Passed to AlbumPopupWindow when a grid image is tapped; the adapter's own mContext is used
     * only for Glide and colours.
     */
    private final Activity activity;

    public CommunityDynamicAdapter(List<CommunityDynamicBean> data, Activity activity) {
        // Both row kinds inflate item_community_find_list, so the setGone calls in convert alone
        // decide which parts each kind shows.
        super(R.layout.item_community_find_list, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityDynamicBean item) {
        // Each id is routed to the adapter's child-click listener, so the fragment can tell the
        // like icon, avatar, greet button and video cover apart by view id.
        helper.addOnClickListener(R.id.iv_thumbs_up, R.id.iv_head_img, R.id.tv_user_greet, R.id.ll_community_imgs);
        // Holders are recycled, so every visibility the two row kinds differ in is set on each bind.
        boolean post = !item.getIs_adType();
        // setGone(id, true) makes a view visible and false makes it gone, so post rows show the
        // post parts and ad rows show the ad label and picture; the greet button is hidden for
        // both.
        helper.setGone(R.id.iv_play, post)
                .setGone(R.id.ll_community_img_rv, post)
                .setGone(R.id.tv_isAd, !post)
                .setGone(R.id.iv_adImg, !post)
                .setGone(R.id.tv_user_greet, false)
                .setGone(R.id.tv_user_vip, post)
                .setGone(R.id.ll_user_sex, post)
                .setGone(R.id.tv_createtime, post)
                .setGone(R.id.ll_item_bottom, post)
                .setGone(R.id.ll_community_imgs, post);
        // Ad rows fill only the avatar, ad picture, name and content views and skip everything
        // below.
        if (!post) {
            Glide.with(mContext).load(item.getLogo_img()).into((ImageView) helper.getView(R.id.iv_head_img));
            Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.iv_adImg));
            helper.setText(R.id.tv_user_name, item.getShop_name())
                    .setText(R.id.tv_community_content, item.getTitle());
            return;
        }
        // Calling equals on the literal means a null sex is simply not a match, so it gets the
        // woman icon, frame and colour.
        boolean man = "男".equals(item.getSex());
        Glide.with(mContext).load(item.getHead_image()).into((ImageView) helper.getView(R.id.iv_head_img));
        Glide.with(mContext).load(man ? R.mipmap.icon_man : R.mipmap.icon_woman).into((ImageView) helper.getView(R.id.iv_user_sex));
        // Numbers are turned into strings first, because an int passed to setText would be taken
        // as a string resource id. The last call overrides the earlier VIP visibility: the label
        // shows only when is_vip is 1.
        helper.setText(R.id.tv_user_name, item.getNickname())
                .setText(R.id.tv_user_grade, item.getAge() + " ")
                .setText(R.id.tv_user_vip, "Lv" + item.getVip_level())
                .setText(R.id.tv_community_content, item.getContent())
                .setText(R.id.tv_createtime, item.getCreatedate())
                .setText(R.id.tv_like, item.getThumbs_up() + "")
                .setText(R.id.tv_comment, item.getComment_count() + "")
                .setGone(R.id.tv_user_vip, item.getIs_vip() == 1);
        helper.getView(R.id.ll_user_sex).setBackgroundResource(man ? R.drawable.blue_3fb7ff_1_stroke_30_corners_background : R.drawable.red_fe2844_1_stroke_30_corners_background);
        ((TextView) helper.getView(R.id.tv_user_grade)).setTextColor(ContextCompat.getColor(mContext, man ? R.color.color_3FB7FF : R.color.color_FE2844));
        // The like icon is set as the background, red when the current user has liked the post and
        // black otherwise.
        helper.getView(R.id.iv_thumbs_up).setBackgroundResource(item.isIs_thumbs_up() ? R.mipmap.awesome_red : R.mipmap.awesome_black);
        List<String> images = item.getApp_img();
        // Only video_class 1 is a video; any other value, including 0, gets the image grid.
        if (item.getVideo_class() == 1) {
            // A video post shows only its cover, the first image.
            helper.setGone(R.id.ll_community_imgs, true).setGone(R.id.ll_community_img_rv, false);
            // With a null or empty list no cover is loaded.
            if (images != null && !images.isEmpty()) {
                Glide.with(mContext).load(images.get(0)).centerCrop().into((ImageView) helper.getView(R.id.iv_video_img));
            }
        } else {
            helper.setGone(R.id.ll_community_imgs, false).setGone(R.id.ll_community_img_rv, true);
            // A new layout manager and adapter are made on every bind, so a recycled row never
            // keeps the previous post's images.
            RecyclerView imageGrid = helper.getView(R.id.ll_community_img_rv);
            // The outer list does the scrolling.
            imageGrid.setLayoutManager(new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // The grid's adapter receives the same list object that the post holds.
            DynamicItemAdapter itemAdapter = new DynamicItemAdapter(images);
            // The listener captures this bind's list, so a tap at position 2 opens the album at
            // the third image of this post.
            itemAdapter.setOnItemClickListener((adapter, view, position) ->
                    new AlbumPopupWindow().showPopupWindow(activity, images, position));
            imageGrid.setAdapter(itemAdapter);
        }
    }
}
