/*
 * Shows a community feed in a RecyclerView whose rows are either express ads from the ad SDK or
 * user posts, both read from one shared list of Item. getItemViewType sends rows that hold an ad
 * to the express ad layout and all others to the post layout. onBindViewHolder then either wires
 * the ad's dislike, click and download listeners and mounts its express view, or fills the post
 * fields and a nested image grid. Dislike choices remove the ad's row from that list and rebind
 * everything, and post taps are forwarded with the bound position to the two listeners set through
 * the setters.
 */
package com.quavitix.duoli.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.CommunityDynamicBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.utils.AdCilckedUtil;
import com.quavitix.duoli.utils.AlbumPopupWindow;
import com.quavitix.duoli.utils.DislikeDialog;
import com.quavitix.duoli.utils.TToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DynamicAdapter<T> extends RecyclerView.Adapter {
    /**
     * Every type except ITEM_VIEW_TYPE_NORMAL inflates the same express ad layout, so the separate
     * values only keep ad holders in separate recycle pools per image mode.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;

    /**
     * Maps a holder to the download listener last registered for it; a listener acts only while it
     * is still this entry, so one left on an ad whose holder was rebound does nothing. Weak keys
     * let entries disappear with holders the RecyclerView drops.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    /**
     * Held by reference, not copied, so the dislike callbacks remove rows from the caller's own
     * list.
     */
    private List<Item> mDatas;
    private Context mContext;
    private RequestManager mRequestManager;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    Activity activity;

    /**
     * activity hosts the image popup and its UI-thread posts; mContext inflates views, loads
     * images and hosts the ad dislike dialog.
     */
    public DynamicAdapter(Activity activity,Context context, List<Item> datas) {
        this.activity=activity;
        this.mContext = context;
        this.mDatas = datas;
        this.mRequestManager = Glide.with(mContext);
    }

    @Override
    public int getItemCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
                // Ad rows only get an empty FrameLayout; the SDK supplies the whole ad view at
                // bind time.
                return new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false));
            default:
                return new NormalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_community_find_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (mDatas == null) return;

        // Null for post rows; it is only used when the holder is an AdViewHolder, which
        // getItemViewType hands out only for rows whose ad is non-null.
        TTNativeExpressAd ad = mDatas.get(position).ad;
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;

            // Registers the listeners and renders once through bindAdListener before the view is
            // mounted below.
            bindData(adViewHolder, ad, position);

            if (adViewHolder.videoView != null) {
                // 挂载尚未挂载的广告View并渲染
                View adView = ad.getExpressAdView();
                // An express view can have only one parent, so one still held by another (pooled)
                // holder is taken out of it first; one already in this frame is left as it is.
                // removeAllViews drops the previous ad from a recycled holder.
                if (adView != null && adView.getParent() != adViewHolder.videoView) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Example: a holder recycled from ad A to ad B still holds A's view, which is
                    // cleared before B's view goes in, and B is rendered again now that it has a
                    // parent.
                    adViewHolder.videoView.removeAllViews();
                    adViewHolder.videoView.addView(adView);

                    ad.render();
                }
            }

        } else if (holder instanceof NormalViewHolder) {
            NormalViewHolder finderViewHolder = (NormalViewHolder) holder;
            // Positions past the list end skip field binding but still get the click handlers
            // below.
            if (position< mDatas.size()) {
                final CommunityDynamicBean dynamicBean = mDatas.get(position).getDynamicBean();
                // Rows flagged as the app's own ads show only logo, shop name, title and one
                // image; isDLAdVisibility(false) hides the post-only parts.
                if(dynamicBean.getIs_adType()){

                    Glide.with(mContext).load(dynamicBean.getLogo_img()).into(finderViewHolder.ivHeadImg);
                    finderViewHolder.tvUserName.setText(dynamicBean.getShop_name());
                    finderViewHolder.tvCommunityContent.setText(dynamicBean.getTitle());
                    Glide.with(mContext)
                            .load(dynamicBean.getImg())
                            .into(finderViewHolder.ivAdImg);
                    isDLAdVisibility(finderViewHolder,false);
                }else{

                    finderViewHolder.llCommunityImgs.setVisibility(View.VISIBLE);
                    // Shows all post-only parts; the video_class branch below then hides either
                    // the cover frame or the grid, so that branch must stay after this call.
                    isDLAdVisibility(finderViewHolder,true);

                    Glide.with(mContext).load(dynamicBean.getHead_image()).into(finderViewHolder.ivHeadImg);
                    finderViewHolder.tvUserName.setText(dynamicBean.getNickname());
                    // Appending a string makes the argument a CharSequence, so setText never
                    // treats a number as a string resource id; the like and comment counts below
                    // rely on the same trick.
                    finderViewHolder.tvUserGrade.setText(dynamicBean.getAge()+" ");
                    finderViewHolder.tvUserVip.setText("Lv"+dynamicBean.getVip_level());
                    finderViewHolder.tvCommunityContent.setText(dynamicBean.getContent());
                    finderViewHolder.tvCreatetime.setText(dynamicBean.getCreatedate());
                    finderViewHolder.tvLike.setText(dynamicBean.getThumbs_up() + "");
                    finderViewHolder.tvComment.setText(dynamicBean.getComment_count() + "");
                    // Any sex value other than the one literal, including an empty one, gets the
                    // woman icon, the red outline and red grade text.
                    Glide.with(mContext)
                            .load(dynamicBean.getSex().equals("男") ? R.mipmap.icon_man : R.mipmap.icon_woman)
                            .into(finderViewHolder.ivUserSex);
                    //判断性别，更改性别比的颜色
                    finderViewHolder.llUserSex.setBackground(dynamicBean.getSex().equals("男") ? mContext.getResources().getDrawable(R.drawable.blue_3fb7ff_1_stroke_30_corners_background) : mContext.getResources().getDrawable(R.drawable.red_fe2844_1_stroke_30_corners_background));
                    finderViewHolder.tvUserGrade.setTextColor(dynamicBean.getSex().equals("男") ? mContext.getResources().getColor(R.color.color_3FB7FF) : mContext.getResources().getColor(R.color.color_FE2844));
                    // Overrides the visibility isDLAdVisibility(true) just set, so non-VIP posts
                    // hide the badge.
                    finderViewHolder.tvUserVip.setVisibility(dynamicBean.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
                    finderViewHolder.tvUserGreet.setVisibility(View.GONE);
                    //判断是否点赞，更改点赞的颜色
                    finderViewHolder.ivThumbsUp.setBackgroundResource(dynamicBean.isIs_thumbs_up() ? R.mipmap.awesome_red : R.mipmap.awesome_black);
                    // A new grid adapter on every bind, backed directly by the post's image URL
                    // list.
                    DynamicItemAdapter itemAdapter = new DynamicItemAdapter(dynamicBean.getApp_img());

                    // Video posts show a cover loaded from the first image URL, so app_img needs
                    // at least one entry here.
                    if (dynamicBean.getVideo_class()==1) {
                        finderViewHolder.llCommunityImgs.setVisibility(View.VISIBLE);
                        finderViewHolder.rvCommunityImg.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(dynamicBean.getApp_img().get(0))
                                .centerCrop()
                                .into(finderViewHolder.ivVideoImg);
                    } else {
                        finderViewHolder.llCommunityImgs.setVisibility(View.GONE);
                        finderViewHolder.rvCommunityImg.setVisibility(View.VISIBLE);
                        // Two columns; vertical scrolling is off so the grid sizes to its content
                        // inside the outer list instead of scrolling on its own.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        finderViewHolder.rvCommunityImg.setLayoutManager(gridLayoutManager);
                        finderViewHolder.rvCommunityImg.setAdapter(itemAdapter);

                        // Opens the album popup over the post's full image list at the tapped
                        // index, e.g. tapping the third cell starts the album at index 2.
                        itemAdapter.setOnItemClickListener((adapter, view, position1) -> {
                            AlbumPopupWindow popupWindow = new AlbumPopupWindow();
                            activity.runOnUiThread(()->{
                                popupWindow.showPopupWindow(activity, dynamicBean.getApp_img(), position1);
                            });
                        });
                    }

                }

             }
             // Handlers capture position at bind time; every list change in this class calls
             // notifyDataSetChanged, so rows are rebound and get fresh positions. Whole-row and
             // grid taps go to the item listener, the rest to the child listener, which tells them
             // apart by the view passed in.
             finderViewHolder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, position));
             finderViewHolder.rvCommunityImg.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, position));
             finderViewHolder.ivHeadImg.setOnClickListener(v -> mOnItemChildClickListener.onItemChildClick(v, position));
             finderViewHolder.tvUserGreet.setOnClickListener(v -> mOnItemChildClickListener.onItemChildClick(v, position));
             finderViewHolder.llLike.setOnClickListener(v -> mOnItemChildClickListener.onItemChildClick(v, position));
             finderViewHolder.llCommunityImgs.setOnClickListener(v -> mOnItemChildClickListener.onItemChildClick(v, position));
             finderViewHolder.llInform.setOnClickListener(v -> mOnItemChildClickListener.onItemChildClick(v, position));

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no list, the base adapter's type 0 makes every row a post.
        if (mDatas == null) return super.getItemViewType(position);
        TTNativeExpressAd ad = mDatas.get(position).getAd();
        if (ad == null) return ITEM_VIEW_TYPE_NORMAL;
        if (ad.getImageMode() == 2) {
            return ITEM_VIEW_TYPE_SMALL_PIC_AD;
        } else if (ad.getImageMode() == 3) {
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        } else if (ad.getImageMode() == 4) {
            return ITEM_VIEW_TYPE_GROUP_PIC_AD;
        } else if (ad.getImageMode() == 5) {
            return ITEM_VIEW_TYPE_VIDEO;
        } else if (ad.getImageMode() == 16) {
            return ITEM_VIEW_TYPE_VERTICAL_IMG;
        } else if (ad.getImageMode() == 15) {
            return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
        }

        // An unknown mode shows a toast and is still shown as an ad: every ad type has the same
        // express layout, and the post layout needs a post.
        TToast.show(mContext, "图片展示样式错误");
        return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    }

    /**
     * With customStyle, an ad without filter words gets no dislike UI at all; otherwise either
     * path installs a handler that removes the row at the position captured at bind. bindData
     * always passes false, so only the SDK's default dialog path runs here.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, final int position) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mDatas.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }


    /**
     * 将广告数据设置到AdViewHolder上
     *
     * @param adViewHolder 承载广告数据的ViewHolder
     */
    private void bindData(AdViewHolder adViewHolder, TTNativeExpressAd ttFeedAd, int position) {
        // Dislike first, then the interaction listener, whose setup also renders; a download
        // listener is added only for download-type ads.
        bindDislike(ttFeedAd, false, position);
        bindAdListener(ttFeedAd);
        // 4: 下载类广告
        if (ttFeedAd.getInteractionType() == 4) {
            bindDownloadListener(adViewHolder, ttFeedAd);
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Reports every express ad click through AdCilckedUtil with the fixed argument 1.
                AdCilckedUtil.AdvertisementClicked(mContext,1);

            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // Rendering after the listener is set lets render success or failure reach it.
        ad.render();
    }

    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set at the first progress callback and never reset for this listener.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // True only while this is the newest listener registered for adViewHolder; each
            // callback returns at once otherwise.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener); // 注册下载监听器
        // Replacing the holder's entry invalidates the listener from its previous bind, though
        // that one stays registered on its ad.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    public void setNewData(List<Item> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // A null list becomes an empty one; a non-null list is used as is, then all rows rebind.
        this.mDatas = (datas == null) ? new ArrayList<Item>() : datas;
        notifyDataSetChanged();
    }

    /**
     * videoView is the frame that hosts the SDK's express view; onBindViewHolder skips mounting
     * when the layout lacks it.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoView;

        public AdViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    /**
     * true sets up the post layout, false the in-app ad layout; tvUserGreet is hidden in both.
     * Callers may override single views afterwards, as the video_class branch does.
     */
    private static void isDLAdVisibility(NormalViewHolder finderViewHolder,boolean visibility) {
        finderViewHolder.ivPlay.setVisibility(visibility?View.VISIBLE:View.GONE);
        finderViewHolder.rvCommunityImg.setVisibility(visibility?View.VISIBLE:View.GONE);
        finderViewHolder.tvIsAd.setVisibility(visibility?View.GONE:View.VISIBLE);
        finderViewHolder.ivAdImg.setVisibility(visibility?View.GONE:View.VISIBLE);
        finderViewHolder.tvUserGreet.setVisibility(View.GONE);
        finderViewHolder.tvUserVip.setVisibility(visibility ? View.VISIBLE : View.GONE);
        finderViewHolder.llUserSex.setVisibility(visibility ? View.VISIBLE : View.GONE);
        finderViewHolder.tvCreatetime.setVisibility(visibility ? View.VISIBLE : View.GONE);
        finderViewHolder.llItemBottom.setVisibility(visibility ? View.VISIBLE : View.GONE);
        finderViewHolder.llCommunityImgs.setVisibility(visibility ? View.VISIBLE : View.GONE);

    }

    /**
     * Looks up each post view once at creation; rvCommunityImg comes from the ll_community_img_rv
     * id.
     */
    private static class NormalViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeadImg;
        TextView tvUserName;
        LinearLayout llUserSex;
        ImageView ivUserSex;
        TextView tvUserGrade;
        TextView tvUserVip;
        TextView tvUserGreet;
        TextView tvIsAd;
        TextView tvCommunityContent;
        RelativeLayout llCommunityImgs;
        ImageView ivVideoImg;
        ImageView ivPlay;
        RecyclerView rvCommunityImg;
        TextView tvCreatetime;
        LinearLayout llItemBottom;
        LinearLayout llLike;
        ImageView ivThumbsUp;
        TextView tvLike;
        LinearLayout llComment;
        TextView tvComment;
        RecyclerView llCommunityImgRv;
        ImageView ivAdImg;
        LinearLayout llInform;
        public NormalViewHolder(View itemView) {
            super(itemView);
            ivHeadImg = itemView.findViewById(R.id.iv_head_img);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            llUserSex = itemView.findViewById(R.id.ll_user_sex);
            ivUserSex = itemView.findViewById(R.id.iv_user_sex);
            tvUserGrade = itemView.findViewById(R.id.tv_user_grade);
            tvUserVip = itemView.findViewById(R.id.tv_user_vip);
            tvUserGreet = itemView.findViewById(R.id.tv_user_greet);
            tvIsAd = itemView.findViewById(R.id.tv_isAd);
            tvCommunityContent = itemView.findViewById(R.id.tv_community_content);
            llCommunityImgs = itemView.findViewById(R.id.ll_community_imgs);
            ivVideoImg = itemView.findViewById(R.id.iv_video_img);
            ivPlay = itemView.findViewById(R.id.iv_play);
            rvCommunityImg = itemView.findViewById(R.id.ll_community_img_rv);
            tvCreatetime = itemView.findViewById(R.id.tv_createtime);
            llItemBottom = itemView.findViewById(R.id.ll_item_bottom);
            llLike = itemView.findViewById(R.id.ll_like);
            ivThumbsUp = itemView.findViewById(R.id.iv_thumbs_up);
            tvLike = itemView.findViewById(R.id.tv_like);
            llComment = itemView.findViewById(R.id.ll_comment);
            tvComment = itemView.findViewById(R.id.tv_comment);
            ivAdImg = itemView.findViewById(R.id.iv_adImg);
            llInform = itemView.findViewById(R.id.ll_inform);

        }
    }

    /**
     * Post rows' click handlers call both listeners directly, so they need to be set before such a
     * row is tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }


    /**
     * position is the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
