/*
 * Feeds a RecyclerView from a list of Item entries, each either a native express ad or a
 * HomeFindBean content card. getItemViewType maps an ad's image mode to one of six ad types, and
 * onCreateViewHolder inflates all of them into one shared express-ad layout; items without an ad
 * become normal cards. onBindViewHolder wires each ad's dislike, click and download listeners,
 * then places its express view into the holder's frame and renders it. Normal cards get a fixed
 * size, and their text and images are picked from whichever bean fields are filled. A dislike
 * removes the item from the shared list and redraws everything, and setNewData swaps in a whole
 * new list.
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

public class RecommendAdapter<T> extends RecyclerView.Adapter {
  Activity activity;
  /**
   * Used for inflation, Glide loads, strings and toasts; the default dislike path casts it to
   * Activity, so it must be one whenever ads are shown.
   */
  private Context mContext;
  /**
   * Held by reference as passed in: a dislike removes entries from this same list, and setNewData
   * replaces the reference; a null list counts as zero items.
   */
  private List<Item> mDatas;


  public static final int ITEM_VIEW_TYPE_NORMAL = 0;
  //信息流大图片广告
  public static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
  //信息流小图片广告
  public static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
  //信息流较大图片广告
  public static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
  //信息流视频广告
  public static final int ITEM_VIEW_TYPE_VIDEO = 4;
  //竖版图片
  public static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
  //竖版视频
  public static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
  private OnItemClickListener mOnItemClickListener;//item点击事件
  private OnItemChildClickListener mOnItemChildClickListener;
  /**
   * Current download listener per ad holder; weak keys let discarded holders be collected, and a
   * listener only acts while it is still the entry for its holder.
   */
  private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

  private RequestManager mRequestManager;

  public RecommendAdapter(Activity activity, Context context, List<Item> datas) {
    this.activity = activity;
    this.mContext = context;
    this.mDatas = datas;
    mRequestManager = Glide.with(mContext);

  }

  @Override
  public int getItemCount() {
    return mDatas == null ? 0 : mDatas.size();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;
    // Every ad type gets the same express layout and AdViewHolder; NORMAL and any unknown type
    // fall through to the content card layout.
    switch (viewType) {
      case ITEM_VIEW_TYPE_GROUP_PIC_AD:
      case ITEM_VIEW_TYPE_SMALL_PIC_AD:
      case ITEM_VIEW_TYPE_LARGE_PIC_AD:
      case ITEM_VIEW_TYPE_VIDEO:
      case ITEM_VIEW_TYPE_VERTICAL_IMG:
      case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
        view = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
        return new AdViewHolder(view);
      default:
        view = LayoutInflater.from(mContext).inflate(R.layout.item_home_find_list, parent, false);
        return new NormalViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (mDatas == null) {
      return;
    }
    // get throws if position is past the list, so any change to the list must be followed by a
    // notify before the next bind.
    Item item = mDatas.get(position);
    // getItemViewType picks an ad type only when the item's getAd() is non-null; content items
    // reach the NormalViewHolder branch instead.
    TTNativeExpressAd ad = item.ad;
    if (holder instanceof AdViewHolder) {
      AdViewHolder adHolder = (AdViewHolder) holder;
      // Listeners are set on the ad before its view is attached and rendered below.
      bindData(adHolder, ad, position);
      if (adHolder.videoView != null) {
        // Skipping when the view is already this frame's child keeps a rebind of the same holder
        // to the same ad from re-adding and re-rendering it.
        View expressView = ad.getExpressAdView();
        //渲染前可以先移除videoView中的其他view
        if (expressView != null && expressView.getParent() != adHolder.videoView) {
          // addView throws if the view already belongs to another ViewGroup, so a view still held
          // by another (pooled) holder is taken out of it first. Clearing keeps a reused frame
          // from still showing an earlier ad.
          if (expressView.getParent() != null) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
          }
          adHolder.videoView.removeAllViews();
          adHolder.videoView.addView(expressView);
          ad.render();
        }
      }
    } else if (holder instanceof NormalViewHolder) {
      NormalViewHolder normalHolder = (NormalViewHolder) holder;

      // Image is half the width left after 40dp of margins, at a fixed 300dp height; on a 1080px
      // screen at density 3, 40dp is 120px, so width is (1080 - 120) / 2 = 480px and height is
      // 900px.
      ViewGroup.LayoutParams layoutParams = normalHolder.ivLogo.getLayoutParams();
      layoutParams.height = SizeUtils.dp2px(300);
      layoutParams.width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40)) / 2;
      normalHolder.ivLogo.setLayoutParams(layoutParams);

      HomeFindBean homeFindBean = mDatas.get(position).getHomeFindBean();
      if (position < mDatas.size()) {
        // The gym button is hidden on every content card bound here.
        normalHolder.tvGoGym.setVisibility(View.GONE);
        // Bean-level ad cards show the shop image, shop name and shop logo, and get the ad badge
        // instead of the like row and street.
        if (homeFindBean.getIs_adType()) {
          Log.i("Is_adType", homeFindBean.getIs_adType() + " Shop_name:" + homeFindBean.getTitle());
          //图片
          Glide.with(mContext).load(homeFindBean.getImg()).into(normalHolder.ivLogo);
          //标题
          normalHolder.tvTitle.setText(homeFindBean.getTitle());
          //店铺名称
          normalHolder.tvUserName.setText(homeFindBean.getShop_name());
          //点赞
          normalHolder.tvLike.setText(mContext.getString(R.string.number, homeFindBean.getThumbs_up()));
          //店铺logo
          Glide.with(mContext).load(homeFindBean.getLogo_img()).into(normalHolder.ivHeadImg);

          isDLAdVisibility(normalHolder, true);

        } else {
          //设置图片
          Glide.with(mContext).load(homeFindBean.getImgs()).into(normalHolder.ivLogo);

          //发布信息的街道
          normalHolder.tvStreet.setText(homeFindBean.getStreet());
          //是否点赞
          normalHolder.ivLike.setBackgroundResource(homeFindBean.isIs_thumbs_up() ? R.mipmap.awesome_red : R.mipmap.awesome_black);
          //判断用户信息是否为空
          if (homeFindBean.getFic_name() != null && !homeFindBean.getFic_name().equals("")) {
            //用户作者头像
            Glide.with(mContext).load(homeFindBean.getFic_img()).into(normalHolder.ivHeadImg);
            //标题
            normalHolder.tvTitle.setText(homeFindBean.getContent());
            //人物名字
            normalHolder.tvUserName.setText(homeFindBean.getFic_name());
            //点赞数
            normalHolder.tvLike.setText(mContext.getString(R.string.number, homeFindBean.getThumbs_up()));
          } else if (homeFindBean.getNickname() != null && !homeFindBean.getNickname().equals("")) {
            //用户头像
            Glide.with(mContext).load(homeFindBean.getHead_image()).into(normalHolder.ivHeadImg);
            //标题
            normalHolder.tvTitle.setText(homeFindBean.getContent());
            //人物名字
            normalHolder.tvUserName.setText(homeFindBean.getNickname());
            //点赞数
            normalHolder.tvLike.setText(mContext.getString(R.string.number, homeFindBean.getThumbs_up()));
          } else {
            Glide.with(mContext).load(homeFindBean.getLogo_img()).into(normalHolder.ivHeadImg);
            //标题
            normalHolder.tvTitle.setText(homeFindBean.getContent());
            //健身馆名称
            normalHolder.tvUserName.setText(homeFindBean.getShop_name());
            //点赞数
            normalHolder.tvLike.setText(mContext.getString(R.string.number, homeFindBean.getThumbs_up()));
          }
          isDLAdVisibility(normalHolder, false);
        }
      }
      // 设置每个部分的点击事件
      normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mOnItemClickListener.onItemClick(v, position);
        }
      });
      // The like row and the avatar both go to the child listener, which tells them apart by the
      // clicked view.
      normalHolder.llLike.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mOnItemChildClickListener.onItemChildClick(v, position);
        }
      });
      normalHolder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mOnItemChildClickListener.onItemChildClick(v, position);
        }
      });

    }

  }

  @Override
  public int getItemViewType(int position) {
    if (mDatas != null) {
      TTNativeExpressAd ad = mDatas.get(position).getAd();
      if (ad == null) {
        return ITEM_VIEW_TYPE_NORMAL;
      }

      // 按广告图片样式映射列表类型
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
      // Any other mode shows a toast and is still shown as an ad: every ad type has the same
      // express layout, and the normal card needs a HomeFindBean.
      TToast.show(mContext, "图片展示样式错误");
      return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    }
    // With no list this returns the base adapter's default type, 0, which equals
    // ITEM_VIEW_TYPE_NORMAL.
    return super.getItemViewType(position);
  }


  /**
   * 设置广告的不喜欢
   */
  private void bindDislike(TTNativeExpressAd ad, boolean customStyle, int position) {
    // Custom style builds a DislikeDialog from the ad's filter words and sets nothing when there
    // are none; otherwise the SDK's default dialog is used, which needs mContext to be an
    // Activity.
    if (customStyle) {
      List<FilterWord> words = ad.getFilterWords();
      if (words == null || words.isEmpty()) {
        return;
      }
      DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
      dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
        @Override
        public void onItemClick(FilterWord filterWord) {
          //用户选择不喜欢原因后，移除广告展示
          mDatas.remove(position);
          // Removal uses the position captured when the ad was bound, and the whole list is
          // redrawn because every later position shifts.
          notifyDataSetChanged();
        }
      });
      ad.setDislikeDialog(dislikeDialog);
      return;
    }
    //使用默认模板中默认dislike弹出样式
    ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int i, String s) {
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
   * Called on each bind, so the dislike callback, click listener and, for download ads, the
   * download listener are set again every time.
   */
  private void bindData(
      final AdViewHolder adHolder, final TTNativeExpressAd ad, final int position) {
    bindDislike(ad, false, position);
    bindAdListener(ad);
    // 4 为下载类广告
    if (ad.getInteractionType() == 4) {
      bindDownloadListener(adHolder, ad);
    }
  }

  /**
   * Only clicks are acted on, reported through AdCilckedUtil; show and render outcomes are
   * ignored. Rendering starts here, before onBindViewHolder attaches the view.
   */
  private void bindAdListener(final TTNativeExpressAd ad) {
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        AdCilckedUtil.AdvertisementClicked(mContext, 1);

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

    ad.render();
  }

  /**
   * Registers a new listener on the ad and records it as this holder's current one; each callback
   * first checks it is still current, so one left behind after its holder was rebound does
   * nothing.
   */
  private void bindDownloadListener(final AdViewHolder adViewHolder, TTNativeExpressAd ad) {

    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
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

        // The flag is set only on the first active-download callback for this listener.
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

      private boolean isValid() {
        return mTTAppDownloadListenerMap.get(adViewHolder) == this;
      }
    };

    ad.setDownloadListener(downloadListener);
    mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
  }

  /**
   * Hosts an ad's express view in videoView; if the layout has no such frame the ad is still bound
   * but never attached.
   */
  private static class AdViewHolder extends RecyclerView.ViewHolder {
    FrameLayout videoView;

    public AdViewHolder(View view) {
      super(view);
      videoView = view.findViewById(R.id.iv_listitem_express);
    }
  }

  /**
   * Looks up the content card's views once, so later binds reuse them.
   */
  private static class NormalViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivLogo;
    private ImageView ivHeadImg;
    private ImageView ivLike;
    private TextView tvTitle;
    private TextView tvUserName;
    private TextView tvLike;
    private TextView tvStreet;
    private LinearLayout llLike;
    private LinearLayout llIsAd;
    private TextView tvGoGym;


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

  //设置是否为广告
  private static void isDLAdVisibility(NormalViewHolder normalHolder, boolean isAd) {
    if (isAd) {
      normalHolder.llIsAd.setVisibility(View.VISIBLE);
      normalHolder.llLike.setVisibility(View.GONE);
      normalHolder.tvStreet.setVisibility(View.GONE);
    } else {
      normalHolder.llIsAd.setVisibility(View.GONE);
      normalHolder.llLike.setVisibility(View.VISIBLE);
      normalHolder.tvStreet.setVisibility(View.VISIBLE);
    }
  }


  /**
   * item点击接口
   */
  public interface OnItemClickListener {

    void onItemClick(View view, int position);//设置点击事件
  }

  /**
   * item子点击接口
   */
  public interface OnItemChildClickListener {

    void onItemChildClick(View view, int position);//设置点击事件
  }

  /**
   * 点击事件对外的暴露方法
   *
   * @param mOnItemClickListener
   */
  public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
    this.mOnItemClickListener = mOnItemClickListener;
  }

  /**
   * 点击事件对外的暴露方法
   *
   * @param mOnItemClickListener
   */
  public void setOnItemChildClickListener(OnItemChildClickListener mOnItemClickListener) {
    this.mOnItemChildClickListener = mOnItemClickListener;
  }

  /**
   * 刷新数据
   * 通知数据发生改变
   *
   * @param newData
   */
  public void setNewData(List<Item> newData) {
    if (mDatas == null) {
      mDatas = new ArrayList<>();
    }
    // The reference is replaced, not merged; null becomes an empty list, and the whole list is
    // redrawn.
    mDatas = newData == null ? new ArrayList<>() : newData;
    notifyDataSetChanged();
  }


}
