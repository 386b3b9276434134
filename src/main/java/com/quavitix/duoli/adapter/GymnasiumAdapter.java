/*
 * Shows a mixed feed in which each Item carries either a TTNativeExpressAd from the openadsdk SDK
 * or a HomeFindBean card. getItemViewType picks the normal type when the item has no ad and
 * otherwise maps the ad's image mode to an ad type. onCreateViewHolder inflates one express-ad
 * frame for every ad type and the card layout for the rest. onBindViewHolder either binds the ad's
 * listeners and puts its express view in the frame, or fills the card from the bean. The item list
 * is held by reference, so dislike removals change the caller's list. Download listeners are
 * tracked per holder so that only the newest one for a holder acts.
 */
package com.quavitix.duoli.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.utils.AdCilckedUtil;
import com.quavitix.duoli.utils.DislikeDialog;
import com.quavitix.duoli.utils.TToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GymnasiumAdapter<T> extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor or setNewData, not copied; the dislike callbacks
     * remove entries from this same list.
     */
    private List<Item>           mDatas;
    private Context              mContext;
    private RequestManager       mRequestManager;
    private OnItemClickListener      mOnItemClickListener;// 点击条目
    private OnItemChildClickListener mOnItemChildClickListener;// 点击点赞

    /**
     * 组图类型
     */
    public static final int        ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    /**
     * 一张大图片类型
     */
    public static final int        ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    /**
     * 一张小图片类型
     */
    public static final int        ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    /**
     * 一张大视频类型
     */
    public static final int        ITEM_VIEW_TYPE_VIDEO        = 4;
    /**
     * 普通条目
     */
    public static final int        ITEM_VIEW_TYPE_NORMAL       = 0;
    /**
     * 竖图
     */
    public static final int        ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    /**
     * 竖图视频
     */
    public static final int        ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
    /**
     * Maps each ad holder to its newest download listener. Weak keys let entries go away once a
     * holder is no longer reachable, and the value is compared by identity in isValid.
     */
    private             Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    Activity                 activity;

    /**
     * bindDislike casts context to Activity, so context must be an Activity instance for ad rows
     * to bind.
     */
    public GymnasiumAdapter(Activity activity,Context context, List<Item> Data) {
        this.activity = activity;
        mContext = context;
        mDatas = Data;
        mRequestManager = Glide.with(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {

            // Every ad type uses the same express-ad layout; the type numbers differ only as
            // getItemViewType reports them.
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
                viewHolder = new AdViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_ad_native_express, parent, false));
                break;
            case ITEM_VIEW_TYPE_NORMAL:

            // Unknown types also fall to the normal layout.
            default:
                viewHolder = new NormalViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.item_home_find_list, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mDatas != null) {
            // Read for every row; for card rows it is null and only the card branch runs.
            TTNativeExpressAd ad = mDatas.get(position).ad;
            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // The dislike, interaction and download listeners are set before the view is
                // attached.
                bindData(adViewHolder, ad, position);
                if (adViewHolder.videoView != null) {
                    View expressView = ad.getExpressAdView();
                    // Adding a view that still has a parent would throw, so a view still held by
                    // another (pooled) holder is taken out of it first; one already in this frame
                    // is left as it is.
                    if (expressView != null && expressView.getParent() != adViewHolder.videoView) {
                        if (expressView.getParent() != null) {
                            ((ViewGroup) expressView.getParent()).removeView(expressView);
                        }
                        //释放掉旧View
                        adViewHolder.videoView.removeAllViews();
                        //add到FrameLayout，注意添加view大小，居中显示
                        adViewHolder.videoView.addView(expressView);
                        //调用render开始渲染广告
                        ad.render();
                    }
                }
            } else if (holder instanceof NormalViewHolder) {
                NormalViewHolder normalHolder = (NormalViewHolder) holder;
                // The card image is fixed at 300dp tall and half the screen less 40dp wide; for
                // example, 1080px at density 3 gives (1080 - 120) / 2 = 480px.
                ViewGroup.LayoutParams layoutParams = normalHolder.ivLogo.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(300);
                layoutParams.width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40))/2;
                normalHolder.ivLogo.setLayoutParams(layoutParams);

                HomeFindBean data = mDatas.get(position).getHomeFindBean();
                if (position < mDatas.size()) {
                    // The go-gym label is hidden on every card.
                    normalHolder.tvGoGym.setVisibility(View.GONE);
                    // Ad beans show title, shop name and logo; isDLAdVisibility(true) then shows
                    // the ad badge and hides the like row and street.
                    if (data.getIs_adType()) {
                        Log.i("Is_adType", data.getIs_adType()  +" Shop_name:"+ data.getTitle());
                        Glide.with(mContext)
                                .load(data.getImg())
                                .into(normalHolder.ivLogo);

                        normalHolder.tvTitle.setText(data.getTitle());
                        normalHolder.tvUserName.setText(data.getShop_name());
                        normalHolder.tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));

                        Glide.with(mContext)
                                .load(data.getLogo_img())
                                .into(normalHolder.ivHeadImg);
                        isDLAdVisibility(normalHolder,true);
                    }else{
                        Glide.with(mContext)
                                .load(data.getImgs())
                                .into(normalHolder.ivLogo);
                        normalHolder.tvStreet.setText(data.getStreet());
                        // The like icon is chosen from is_thumbs_up on every bind, so a recycled
                        // holder never keeps the previous bean's state.
                        normalHolder.ivLike.setBackgroundResource(data.isIs_thumbs_up()?R.mipmap.awesome_red:R.mipmap.awesome_black);

                        // The header source is picked in order: non-empty fic_name first, then
                        // non-empty nickname, otherwise the shop logo and name.
                        if(data.getFic_name()!=null&& !data.getFic_name().equals("")) { //团队
                            Glide.with(mContext)
                                    .load(data.getFic_img())
                                    .into(normalHolder.ivHeadImg);
                            normalHolder.tvTitle.setText(data.getContent());
                            normalHolder.tvUserName.setText(data.getFic_name());
                            normalHolder.tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                        }else if(data.getNickname()!=null&&!data.getNickname().equals("")){  //普通会员
                            Glide.with(mContext)
                                    .load(data.getHead_image())
                                    .into(normalHolder.ivHeadImg);
                            normalHolder.tvTitle.setText(data.getContent());
                            normalHolder.tvUserName.setText(data.getNickname());
                            normalHolder.tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                        }else{ // 会馆
                            Glide.with(mContext)
                                    .load(data.getLogo_img())
                                    .into(normalHolder.ivHeadImg);
                            normalHolder.tvTitle.setText(data.getContent());
                            normalHolder.tvUserName.setText(data.getShop_name());
                            normalHolder.tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                        }
                        isDLAdVisibility(normalHolder,false);
                    }

                }
                // 点击条目
                normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                });
                //  点个赞
                normalHolder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemChildClickListener.onItemChildClick(v, position);
                    }
                });
                //  点击头像
                normalHolder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemChildClickListener.onItemChildClick(v, position);
                    }
                });

            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null list falls through to the base implementation, which returns 0, the same value as
        // ITEM_VIEW_TYPE_NORMAL.
        if (mDatas != null) {
            // An item without an ad is always a card row, whatever else it holds.
            TTNativeExpressAd ad = mDatas.get(position).getAd();
            if (ad == null) {
                return ITEM_VIEW_TYPE_NORMAL;
            }

            // Maps the ad's image mode to a view type. Any other mode shows a toast and is still
            // shown as an ad, since every ad type has the same express layout.
            if (ad.getImageMode() == 2) {//小图
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            } else if (ad.getImageMode() == 3) {//大图
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            } else if (ad.getImageMode() == 4) {//组图
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            } else if (ad.getImageMode() == 5) {
                //视频
                return ITEM_VIEW_TYPE_VIDEO;
            } else if (ad.getImageMode() == 16) {
                //竖图
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            } else if (ad.getImageMode() == 15) {
                //竖版视频
                return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
            }
            TToast.show(mContext,"图片展示样式错误");
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
        return super.getItemViewType(position);
    }


    /**
     * Looks up the card's views once so that each bind only sets their content and visibility.
     */
    private static class NormalViewHolder extends RecyclerView.ViewHolder {
        private ImageView        ivLogo;
        private ImageView        ivHeadImg;
        private TextView         tvTitle;
        private TextView         tvUserName;
        private TextView         tvLike;
        private TextView         tvGoGym;
        private ImageView        ivLike;
        private TextView         tvStreet;
        private LinearLayout     llLike ;
        private LinearLayout     llIsAd ;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivHeadImg = itemView.findViewById(R.id.iv_head_img);
            ivLike = itemView.findViewById(R.id.iv_like);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvLike = itemView.findViewById(R.id.tv_like);
            llLike = itemView.findViewById(R.id.ll_like);
            llIsAd = itemView.findViewById(R.id.ll_isAd);
            tvGoGym = itemView.findViewById(R.id.tv_go_gym);
            tvStreet = itemView.findViewById(R.id.tv_street);
        }
    }


    /**
     * Holds the frame that receives each ad's express view.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoView;

        public AdViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    /**
     * 创建dislike弹窗
     *
     * @param ad
     * @param dialog
     */
    private void bindDislike(TTNativeExpressAd ad, boolean dialog, int position) {
        // With dialog true, a DislikeDialog is built from the ad's filter words, and nothing is
        // bound when there are none. With false, the SDK's own dislike flow is bound to the
        // Activity.
        if (dialog) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // Removes by the position captured at bind time, then refreshes the whole
                    // list.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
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

    private void bindData(AdViewHolder adViewHolder, TTNativeExpressAd ad, int position) {
        // The order is dislike, then the interaction listener (which also starts rendering), then
        // a download listener only for interaction type 4.
        bindDislike(ad, false, position);
        bindAdListener(ad);
        if (ad.getInteractionType() == 4) {
            //下载类广告绑定下载监听
            bindDownloadListener(adViewHolder, ad);
        }

    }

    /**
     * 绑定广告交互监听并开始渲染
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Reports each ad click through AdCilckedUtil.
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
        // Rendering starts only after the listener is set, so the render callbacks reach it.
        ad.render();
    }

    /**
     * 将App下载监听器和holder绑定，防止出现乱序
     */
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // Each bind makes a new listener and replaces the holder's map entry. For example, if
        // holder H is bound to ad A and then ad B, A's listener finds B's listener stored under H,
        // so isValid is false and A's callbacks return early.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Becomes true on the first valid onDownloadActive and stays true, so that branch runs
            // once per listener.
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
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

            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // Stored after it is handed to the ad; this overwrites any earlier listener kept for the
        // same holder.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    public void setNewData(List<Item> data) {
        // A null argument becomes a new empty list; otherwise the caller's list is kept by
        // reference, as in the constructor.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        this.mDatas = (data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }
    /**
     * True shows the ad badge and hides the like row and street; false does the reverse. It runs
     * on every card bind because holders are recycled between ad and content beans.
     */
    private static void isDLAdVisibility (NormalViewHolder normalHolder,boolean IsDLAd){
        normalHolder.llLike.setVisibility(IsDLAd ? View.GONE : View.VISIBLE);
        normalHolder.llIsAd.setVisibility(IsDLAd ? View.VISIBLE : View.GONE);
        normalHolder.tvStreet.setVisibility(IsDLAd ? View.GONE : View.VISIBLE);
    }


    //  点击 条目
    public void setOnItemClickListener(GymnasiumAdapter.OnItemClickListener onItemClickListener) {
        // Stored and called from each card's click handler.
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    //  点击 点赞 头像
    public void setOnItemChildClickListener(GymnasiumAdapter.OnItemChildClickListener onItemChildClickListener) {
        // Receives taps on both the like row and the avatar.
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    public interface OnItemChildClickListener {

        void onItemChildClick(View view, int position);


    }
}
