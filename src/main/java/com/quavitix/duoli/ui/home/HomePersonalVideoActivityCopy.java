/*
 * Shows a vertical list of full-screen videos that snaps one item at a time, loaded page by page
 * and mixed with two kinds of ads. initView(Bundle) reads the intent extras, and initData wires
 * pull-to-refresh and load-more, may fetch one detail video to put first, and calls
 * requestMessage. requestMessage fetches the shop-ad groups, then the video page, and stages the
 * page in mData before appending it to mDatas, the list behind the adapter. Pages after the first
 * get express draw ads from loadExpressDrawNativeAd, and a countdown timer builds the RecyclerView
 * once mDatas holds at least two items. ListVideoAdapter binds each item and handles like,
 * comment, follow, avatar and share taps, while the comment popup is fed from
 * mMultiItemEntityArrayList through mHomeVideoCommentAdapter.
 */
package com.quavitix.duoli.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.BaseRecAdapter;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.quavitix.duoli.bean.HomeVideoCommentChildBean;
import com.quavitix.duoli.bean.HomeVideoCommentHeaderBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.base.BaseRecViewHolder;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.video.MyVideoPlayer;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.quavitix.duoli.utils.AdCilckedUtil;
import com.quavitix.duoli.utils.ChoosePopWindowHelper;
import com.quavitix.duoli.utils.CommentPopupWindowHelper;
import com.quavitix.duoli.utils.OnProductPopLinster;
import com.quavitix.duoli.utils.UIUtils;
import com.quavitix.duoli.utils.VerificationCountDownTimer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePersonalVideoActivityCopy extends BaseActivity {

    private static final String TAG = "HomePersonalVideoActivityCopy";
    /**
     * Item type codes. The adapter binds 1 as a video page and 2 as an ad SDK express view, and
     * returns early for any other type. Shop ads from the ad-group request are also stored as type
     * 1 and are told apart by is_adType on their bean.
     */
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Adapter position of the last item the list settled on. Only a change at scroll idle starts a
     * new video, and it starts at 0 because onHolder already starts the video at position 0 when
     * it is bound.
     */
    private int currentPosition;
    public static boolean isFirstOpen = true;
    RecyclerView rvvideo;
    /**
     * Created with null data in initView(Bundle), so initData can call notifyDataSetChanged and
     * setNewData before the list exists. initView() then replaces it with an adapter over mDatas.
     */
    ListVideoAdapter videoAdapter;
    /**
     * Set to the snapped adapter position at each scroll idle. setNewMultiItemEntityArrayList uses
     * it to pick the video whose comments it reloads, so it stays 0 until the user has scrolled.
     */
    private int position;
    private PagerSnapHelper snapHelper;
    /**
     * Staging list for one fetched page. It is cleared and refilled for each response, ads may be
     * inserted into it, and then it is appended to mDatas.
     */
    public List<Item> mData = new ArrayList<>();
    /**
     * Full list behind the adapter. Binding, scroll handling and comment posting all index into it
     * by adapter position, so its order has to match what the RecyclerView shows.
     */
    public List<Item> mDatas = new ArrayList<>();
    /**
     * Scratch list that is reassigned each time an ad group is parsed. After the scan in
     * requestMessage it holds the first non-empty group, or the last group scanned.
     */
    List<HomeFindBean> advertisement = new ArrayList<>();
    /**
     * adIndex is the next index into advertiseType; adInsertPosition is where the next shop ad
     * is inserted.
     */
    int adIndex = 0;
    int adInsertPosition = 3;
    /**
     * pageCount is 13 for every page: page is a page number, so the page size stays the same.
     */
    private int pageIndex=1;
    int pageCount=13;
    /**
     * True when the scan in requestMessage found no shop ad in any group. On page 1 it sends the
     * videos down the plain path, with no shop ads inserted.
     */
    boolean isAdNull = true;
    SmartRefreshLayout refreshLayout;
    /**
     * setCountDownTimer reassigns this field, and the timer's onTick cancels whichever instance
     * the field holds at that moment.
     */
    private VerificationCountDownTimer verificationCountDownTimer;
    private TTAdNative mTTAdNative;
    private int location;
    private PopupWindow popupWindow;
    /**
     * Comment popup data: a header entry, then each top-level comment with its replies added as
     * sub items. The comment adapter shows it, and the item-click listener casts entries from it
     * by position.
     */
    ArrayList<MultiItemEntity> mMultiItemEntityArrayList = new ArrayList<>();
    private HomeVideoCommentAdapter mHomeVideoCommentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * A nonzero videoId makes initData fetch that video's detail, which is then put first on page
     * 1.
     */
    int videoId = 0;
    /**
     * Detail video fetched for videoId. It is inserted only if it has arrived by the time a page-1
     * response is handled, and is set back to null after insertion so it is added once.
     */
    HomeFindBean mHomeFindBean;

    /**
     * Window in milliseconds, counted from VerificationCountDownTimer.curMillis, during which
     * initCountDownTimer arms the list-building timer.
     */
    private long endTime = 5000;
    String sortId;
    /**
     * Province, city and area filters plus the list type. The area filter is sent only when all
     * three are non-empty. type "attention" selects the attention endpoint, its nested response
     * shape and its like-broadcast action.
     */
    String opt1tx, opt2tx, opt3tx, type;
    private TextView tvComments;
    /**
     * Keys of the shop-ad groups in the ad response, in rotation order. adIndex indexes this
     * array, and the scan loop reads it by position.
     */
    String[] advertiseType = {"grsp1", "grsp2", "grsp3", "grsp4"};

    /**
     * Two share targets for the share popup. The chosen index becomes the share scene: 0 for the
     * first entry, 1 for any other.
     */
    private List<String> chooseList = new ArrayList<String>() {
        {
            add(StringUtils.getString(R.string.share_to_we_chat_frends));
            add(StringUtils.getString(R.string.share_on_we_chat_circle_of_frends));
        }
    };
    private LinearLayout llCoupon;
    /**
     * Popup opened from the comment counter. Replies and comment likes reload the comment list
     * only while this popup is showing.
     */
    PopupWindow mCommentPopupWindow;

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_personal_video;
    }

    /**
     * Reads the extras that shape the requests: start position, detail video id, category, the
     * three area filters and the list type. It also creates the ad loader used by
     * loadExpressDrawNativeAd.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackground(Color.TRANSPARENT);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        setTitle("");
        location = getIntent().getIntExtra("position", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
        sortId = getIntent().getStringExtra("cate_id");
        opt1tx = getIntent().getStringExtra("province");
        opt2tx = getIntent().getStringExtra("city");
        opt3tx = getIntent().getStringExtra("area");
        type = getIntent().getStringExtra("type");
        // Placeholder adapter with null data, so the calls in initData have a non-null target
        // before initView() swaps in the real one.
        videoAdapter=new ListVideoAdapter(null);
        // Sets the player library's static flag that turns off saving and resuming playback
        // progress, for every player in the process.
        JzvdStd.SAVE_PROGRESS = false;
    }

    /**
     * Registers the refresh and load-more handlers, asks for the optional detail video, and starts
     * the first page. The timer set up at the end waits for data before it builds the list.
     */
    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down starts over: page 1, ad rotation from the first group, 13 videos, and
                // an empty list, which the adapter is told of.
                pageIndex=1;
                adIndex=0;
                pageCount=13;
                mDatas.clear();
                videoAdapter.notifyDataSetChanged();
                requestMessage(pageIndex, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request. requestMessage's failure handler
                // steps it back, so a failed load-more asks for the same page again next time.
                pageIndex++ ;
                requestMessage(pageIndex, false);
            }
        });
        // The detail request runs in parallel with the page-1 request, and its result is used only
        // if it lands first.
        if (videoId != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", videoId);
            request("user_video/getUserVideoDetail", params, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject response) {
                    mHomeFindBean = mGson.fromJson(response.get("data").getAsJsonObject(), HomeFindBean.class);
                }

                @Override
                public void onFailed(JsonObject msg) {

                }
            });
        }
        // The first load resets the list, page and page size as pull-down does, but leaves adIndex
        // where it was.
        mDatas.clear();
        videoAdapter.notifyDataSetChanged();
        pageIndex = 1;
        pageCount=13;
        requestMessage(pageIndex, true);

        // The first timer is created and started with true. initCountDownTimer may then replace it
        // with the timer that builds the list.
        verificationCountDownTimer = new VerificationCountDownTimer(500, 500);
        verificationCountDownTimer.timerStart(true);
        initCountDownTimer();

        addListener();
    }

    /**
     * Arms the list-building timer only when FLAG_FIRST_IN is false and curMillis plus endTime is
     * still in the future. It runs for the time left: for example, curMillis set 2000 ms ago gives
     * a 3000 ms timer ticking every 100 ms.
     */
    private void initCountDownTimer() {
        if (!VerificationCountDownTimer.FLAG_FIRST_IN && VerificationCountDownTimer.curMillis + endTime > System.currentTimeMillis()) {
            setCountDownTimer(VerificationCountDownTimer.curMillis + endTime - System.currentTimeMillis());
            verificationCountDownTimer.timerStart(false);
        }
    }

    /**
     * Polls mDatas every 100 ms until the data arrives, and then builds the RecyclerView once.
     */
    private void setCountDownTimer(long millisInFuture) {
        verificationCountDownTimer = new VerificationCountDownTimer(millisInFuture, 100) {

            // size() > 1 means at least two items, so a single loaded item does not build the
            // list. The timer is cancelled after initView() so the adapter is not rebuilt on later
            // ticks.
            @Override
            public void onTick(long millisUntilFinished) {
                if (mDatas == null) {
                    return;
                }
                if (mDatas.size() > 1) {
                    initView();
                    verificationCountDownTimer.cancel();
                }
            }

            // The deadline passed with nothing loaded, so the activity shows a toast and closes.
            @Override
            public void onFinish() {
                if (mDatas.isEmpty()) {
                    showToast("请检查网络环境");
                    finish();
                }
            }
        };
    }

    /**
     * Attaches a PagerSnapHelper so every fling settles on exactly one full-height item, then sets
     * a vertical layout over the new adapter. snapHelper and layoutManager are set only here, and
     * the scroll listener reads both.
     */
    private void initView() {
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvvideo);
        videoAdapter = new ListVideoAdapter(mDatas);
        videoAdapter.notifyDataSetChanged();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvvideo.setLayoutManager(layoutManager);
        rvvideo.setAdapter(videoAdapter);
        rvvideo.scrollToPosition(0);
    }

    /**
     * At scroll idle it finds the snapped child and acts only if its position differs from
     * currentPosition. A video item releases all players and starts its own; an ad item only
     * releases all players, so no list video keeps playing behind the ad.
     */
    private void addListener() {
        rvvideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = snapHelper.findSnapView(layoutManager);
                    int newposition = recyclerView.getChildAdapterPosition(view);
                    position = recyclerView.getChildAdapterPosition(view);
                    // Scrolling that ends on the same item leaves playback untouched.
                    if (currentPosition != newposition) {
                        // mDatas is indexed by the snapped adapter position, which relies on the
                        // adapter's data being mDatas itself.
                        if (mDatas.get(newposition).getType() == TYPE_COMMON_ITEM) {
                            MyVideoPlayer.releaseAllVideos();

                            HomeFindBean homeFindBean = mDatas.get(newposition).getHomeFindBean();
                            if (homeFindBean.getVideo() != null && !homeFindBean.getVideo().equals("")) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                if (viewHolder != null && viewHolder instanceof HomePersonalVideoActivityCopy.VideoViewHolder) {
                                    HomePersonalVideoActivityCopy.VideoViewHolder videoViewHolder = (HomePersonalVideoActivityCopy.VideoViewHolder) viewHolder;
                                    videoViewHolder.videoPlayer.startVideo();

                                }
                            }
                        } else {
                            // Ad pages stop every list video; the ad view handles its own
                            // playback.
                            MyVideoPlayer.releaseAllVideos();
                        }
                    }
                    // Stored even when unchanged, so the next idle compares against the item now
                    // showing.
                    currentPosition = newposition;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * 供买卖家的个人页面轮播视频播放
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;
        public MyVideoPlayer videoPlayer;
        public TextView tvTitle, tvComment, tvLikes, tvComments;
        public LinearLayout llAwesomes, llComments, llCoupon;
        public ImageView ivHeadImg;
        public TextView tvUserName;
        public TextView tvAttention;
        private ImageView ivAdImg;
        private LinearLayout llAdurl;
        private TextView tvAdurl;
        private LinearLayout llShareNow;
        private LinearLayout llComment;
        private LinearLayout llUser;
        private ImageView ivBack;
        private FrameLayout flAdVideo;
        ImageView ivLike;

        /**
         * Looks up every control of the item_personal_video layout once, so binding can reuse them
         * when the holder is recycled.
         */
        public VideoViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.videoPlayer = rootView.findViewById(R.id.video_player);
            this.tvTitle = rootView.findViewById(R.id.tv_title);
            this.tvComment = rootView.findViewById(R.id.tv_comment);
            this.llAwesomes = rootView.findViewById(R.id.ll_awesomes);
            this.tvLikes = rootView.findViewById(R.id.tv_likes);
            this.llComments = rootView.findViewById(R.id.ll_comments);
            this.tvComments = rootView.findViewById(R.id.tv_comments);
            this.ivHeadImg = rootView.findViewById(R.id.iv_head_img);
            this.tvUserName = rootView.findViewById(R.id.tv_user_name);
            this.tvAttention = rootView.findViewById(R.id.tv_attention);
            this.llCoupon = rootView.findViewById(R.id.ll_coupon);
            this.llShareNow = rootView.findViewById(R.id.ll_share_now);
            this.llComment = rootView.findViewById(R.id.ll_comment);
            this.ivAdImg = rootView.findViewById(R.id.iv_adImg);
            this.tvAdurl = rootView.findViewById(R.id.tv_adurl);
            this.llAdurl = rootView.findViewById(R.id.ll_adurl);
            this.flAdVideo = rootView.findViewById(R.id.fl_ad_video);
            this.llUser = rootView.findViewById(R.id.ll_user);
            this.ivBack = rootView.findViewById(R.id.iv_back);
            this.ivLike = rootView.findViewById(R.id.iv_like);

        }
    }

    /**
     * Binds each mDatas entry to a full-screen page. Video items get the player plus the like,
     * comment, follow, profile and share controls, and ad items get the SDK's express view.
     */
    class ListVideoAdapter extends BaseRecAdapter<Item, VideoViewHolder> {

        public ListVideoAdapter(List<Item> data) {
            super(data);
        }

        /**
         * The type is read from mDatas at position while other fields come from item, so the
         * adapter's data has to be mDatas, as initView() and setNewData(mDatas) make it.
         */
        @Override
        public void onHolder(VideoViewHolder holder, Item item, int position) {
            // Holders are recycled, so any express view left from an earlier ad page is removed
            // before binding.
            holder.flAdVideo.removeAllViews();

            if (mDatas.get(position).getType() == TYPE_COMMON_ITEM) {
                holder.flAdVideo.setVisibility(View.GONE);
            } else if (mDatas.get(position).getType() == TYPE_AD_ITEM) {
                // Hides the video overlay, shows the ad container and puts the SDK view in it. The
                // return skips the video listeners below, which need a HomeFindBean that ad items
                // don't have.
                isCSJAdVisibility(holder, false);
                TTNativeExpressAd ad = mDatas.get(position).getAd();
                View expressAdView = ad.getExpressAdView();
                holder.flAdVideo.removeAllViews();
                holder.flAdVideo.addView(expressAdView);
                return;
            } else {
                return;
            }

            HomeFindBean homeFindBean = mDatas.get(position).getHomeFindBean();
            // Making each item as tall as the list gives one item per snap page.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (item.getHomeFindBean().getVideo() != null && !item.getHomeFindBean().getVideo().equals("")) {
                // Only position 0 starts on bind. Every other item is started by the scroll
                // listener once the list settles on it.
                holder.videoPlayer.setUp(item.getHomeFindBean().getVideo(), "第" + position + "个视频", 0);
                if (position == 0)
                    holder.videoPlayer.startVideo();
                // Shop-ad entries take their thumbnail from img, and user videos from imgs.
                if (homeFindBean.getIs_adType()) {
                    Glide.with(context).load(item.getHomeFindBean().getImg()).into(holder.videoPlayer.thumbImageView);
                } else {
                    Glide.with(context).load(item.getHomeFindBean().getImgs()).into(holder.videoPlayer.thumbImageView);
                }
            }
            holder.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            holder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Points the activity's tvComments at this holder's counter, so sendComment's
                    // success handler updates the item the comment came from.
                    tvComments = holder.tvComments;
                    CommentPopupWindowHelper.CommentPopupWindowHelper(HomePersonalVideoActivityCopy.this, (content, id, totype, touid) -> {
                        sendComment(1, id, totype, touid, content, position);
                    });
                }
            });
            holder.llAwesomes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", homeFindBean.getId());
                    params.put("class", 4);
                    // The same endpoint toggles the like, so the success handler flips the local
                    // state instead of reading it from the response.
                    request("user_video/thumbsUpUser", params, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            LogI("onSuccess: " + response);
                            // Example: 10 likes and not yet liked gives 11, a red icon and the
                            // flag set. Tapping again gives 10, a black icon and the flag cleared.
                            int thumbsUp = homeFindBean.getThumbs_up();
                            if (homeFindBean.isIs_thumbs_up()) {
                                homeFindBean.setThumbs_up(--thumbsUp);
                                Glide.with(context).load(R.mipmap.awesome_black).into(holder.ivLike);
                            } else {
                                homeFindBean.setThumbs_up(++thumbsUp);
                                Glide.with(context).load(R.mipmap.awesome_red).into(holder.ivLike);
                            }
                            homeFindBean.setIs_thumbs_up(!homeFindBean.isIs_thumbs_up());
                            // The new count and flag go out through LocalBroadcastManager, so only
                            // receivers in this app process get them. The action name follows
                            // type.
                            LocalBroadcastManager mLocalBroadcastManager;
                            mLocalBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getApplicationContext());
                            Intent intent = new Intent();
                            if(type.equals("attention"))
                            {
                                intent.setAction("AttentionCallback");
                            }
                           else{
                                intent.setAction("PersonalCallback");
                            }
                            intent.putExtra("id", homeFindBean.getId());
                            intent.putExtra("thumbs_up", homeFindBean.getThumbs_up());
                            intent.putExtra("is_thumbs_up", homeFindBean.isIs_thumbs_up());
                            mLocalBroadcastManager.sendBroadcast(intent);
                            // thumbsUp already holds the updated value, because it was changed by
                            // the pre-increment or pre-decrement.
                            holder.tvLikes.setText(getString(R.string.number, thumbsUp));

                        }

                        @Override
                        public void onFailed(JsonObject msg) {

                        }
                    });
                }
            });
            // Loads the video's comments, passing the stored comment_count as num, and opens them
            // in a bottom popup half the screen tall.
            holder.llComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", homeFindBean.getId());
                    params.put("num", homeFindBean.getComment_count());
                    request("user_video/getVideoComment", params, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            LogI("onSuccess: " + response);
                            // Rebuilt from scratch with the header first. Replies are added as sub
                            // items so expandAll in commentPopupWindow can show them under their
                            // parent.
                            mMultiItemEntityArrayList.clear();
                            mMultiItemEntityArrayList.add(new HomeVideoCommentHeaderBean());
                            JsonObject jsonObject = response.get("data").getAsJsonObject();
                            List<HomeVideoCommentBean> homeVideoCommentBeans = mGson.fromJson(jsonObject.get("list").getAsJsonArray(), new TypeToken<List<HomeVideoCommentBean>>() {
                            }.getType());
                            for (HomeVideoCommentBean homeVideoCommentBean : homeVideoCommentBeans) {
                                List<HomeVideoCommentChildBean> child = homeVideoCommentBean.getChild();
                                for (HomeVideoCommentChildBean homeVideoCommentChildBean : child) {
                                    homeVideoCommentBean.addSubItem(homeVideoCommentChildBean);
                                }
                                mMultiItemEntityArrayList.add(homeVideoCommentBean);
                            }
                            LogI("listSize", "" + homeVideoCommentBeans.size());
                            // With no comments only a toast is shown and no popup opens, so
                            // mCommentPopupWindow keeps its previous value.
                            if (homeVideoCommentBeans.size() == 0) {
                                showToast(getString(R.string.no_comment_yet));
                            } else {
                                // The counter becomes the number of top-level comments returned,
                                // with replies not counted. Three comments with two replies each
                                // show 3.
                                holder.tvComments.setText(getString(R.string.number, homeVideoCommentBeans.size()));
                                mCommentPopupWindow = showPopupWindow(commentPopupWindow(), Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
                            }
                        }

                        @Override
                        public void onFailed(JsonObject msg) {

                        }
                    });
                }
            });
            // Shop ads are followed by shop_id with type 1, and user videos by uid with type 2.
            holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    if (homeFindBean.getIs_adType()) {
                        params.put("type", 1);
                        params.put("fid", homeFindBean.getShop_id());
                    } else {
                        // A user video can be followed only when fic_id is null, "-1" or "0".
                        // Otherwise a toast is shown and no request is sent.
                        if (homeFindBean.getFic_id() == null || homeFindBean.getFic_id().equals("-1") || homeFindBean.getFic_id().equals("0")) {
                            params.put("type", 2);
                            params.put("fid", homeFindBean.getUid());
                        } else {
                            showToast("该用户设置无法关注");
                            return;
                        }
                    }
                    request("user_shop/follow", params, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            // The endpoint toggles the follow, so success flips is_follow and
                            // restyles the button: red "follow" when cleared, grey "followed" when
                            // set.
                            if (homeFindBean.getIs_follow() == 1) {
                                homeFindBean.setIs_follow(0);
                                holder.tvAttention.setText(R.string.attention);
                                holder.tvAttention.setTextColor(getResources().getColor(R.color.white));
                                holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                            } else {
                                homeFindBean.setIs_follow(1);
                                holder.tvAttention.setText(R.string.followed);
                                holder.tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                                holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                            }
                        }

                        @Override
                        public void onFailed(JsonObject msg) {

                        }
                    });
                }
            });
            // A shop ad opens the shop page. A user video opens the user's info page in the web
            // view, under the same fic_id rule as following.
            holder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeFindBean.getIs_adType()) {
                        Intent intent = new Intent(context, BusinessMainActivity.class);
                        intent.putExtra("shopId", homeFindBean.getShop_id());
                        startActivity(intent);
                    } else {
                        // The page URL carries the user id and the current user's token.
                        if (homeFindBean.getFic_id() == null || homeFindBean.getFic_id().equals("-1") || homeFindBean.getFic_id().equals("0")) {
                            Intent intent = new Intent(HomePersonalVideoActivityCopy.this, WebViewActivity.class);
                            intent.putExtra("url", getString(R.string.h5_chat_url, "https://h5.example/app/", "sj_my_info.html?id=" + homeFindBean.getUid(), "&token=" + UserBean.getInstance().token));
                            // the token is left out of the log
                            LogI("mineUrl", getString(R.string.h5_chat_url, "https://h5.example/app/", "sj_my_info.html?id=" + homeFindBean.getUid(), ""));
                            startActivity(intent);
                        } else {
                            showToast("该用户设置无法查看");
                        }
                    }

                }
            });
            // Opens the share-target chooser. Inside onSelect, position is the chosen option
            // index, not the adapter position.
            holder.llShareNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(() -> {
                        ChoosePopWindowHelper.popWindow((Activity) context, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {

                            @Override
                            public void onSelect(String value, int position) {
                                // Registers the share API on first use, before checking that its
                                // app is installed.
                                if (BaseApplication.api == null) {
                                    BaseApplication.getInstance().regToWx();
                                }
                                if (!BaseApplication.api.isWXAppInstalled()) {
                                    showToast(getString(R.string.we_chat_share_error));
                                    return;
                                }
                                // An image is required for both share kinds, so an empty img stops
                                // here with a toast.
                                if (TextUtils.isEmpty(homeFindBean.getImg())) {
                                    showToast("null url");
                                    return;
                                }
                                // The bitmap is loaded with the memory and disk caches skipped,
                                // and sharing happens in onResourceReady.
                                Glide.with(context).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).load(homeFindBean.getImg()).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Type 1 shares the image only, and type 2 shares the link
                                        // with its title, content and the image. Any other type
                                        // loads the bitmap but shares nothing.
                                        if (homeFindBean.getType() == 1) {
                                            BaseApplication.getInstance().WXImageShare(resource, position == 0 ? 0 : 1);
                                        } else if (homeFindBean.getType() == 2) {
                                            BaseApplication.getInstance().WXUrlShare(homeFindBean.getRediret(), homeFindBean.getTitle(), homeFindBean.getContent(), resource, position == 0 ? 0 : 1);
                                        }
                                        Log.i("share1", "分享跳转成功 ");
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                            }

                            @Override
                            public void onDismiss() {

                                Log.i("share1", "分享跳转失败 ");
                            }
                        });

                    });
                }
            });
            // Shop-ad layout: title and shop name, share visible, and the comment row INVISIBLE,
            // so it still takes its space. The follow button reflects is_follow.
            if (homeFindBean.getIs_adType()) {
                holder.tvTitle.setText(homeFindBean.getTitle());
                holder.tvUserName.setText(homeFindBean.getShop_name());
                holder.llShareNow.setVisibility(View.VISIBLE);
                holder.llUser.setVisibility(View.VISIBLE);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.llComment.setVisibility(View.INVISIBLE);
                holder.videoPlayer.thumbImageView.setVisibility(View.GONE);
                Glide.with(context).load(homeFindBean.getLogo_img()).into(holder.ivHeadImg);
                if (homeFindBean.getIs_follow() == 1) {
                    holder.tvAttention.setText("已关注");
                    holder.tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                    holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                } else {
                    holder.tvAttention.setText("关注");
                    holder.tvAttention.setTextColor(getResources().getColor(R.color.white));
                    holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                }
                // The still image shows only when the ad has no video. With a video the player
                // plays it and the image stays hidden.
                if (homeFindBean.getVideo() != null && !homeFindBean.getVideo().equals("")) {
                    holder.ivAdImg.setVisibility(View.GONE);
                } else {
                    Glide.with(context).load(homeFindBean.getImg()).into(holder.ivAdImg);
                    holder.ivAdImg.setVisibility(View.VISIBLE);
                }
                // Only type 2 ads carry a link, so only they show the link row.
                if (homeFindBean.getType() == 2) {
                    holder.llAdurl.setVisibility(View.VISIBLE);
                    holder.tvAdurl.setText(homeFindBean.getRediret());
                } else {
                    holder.llAdurl.setVisibility(View.GONE);
                }
            } else {
                // User-video layout: the thumbnail, counters and like icon come from the bean, and
                // sharing is hidden.
                holder.videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(homeFindBean.getContent());
                holder.tvLikes.setText(getString(R.string.number, homeFindBean.getThumbs_up()));
                holder.tvComments.setText(getString(R.string.number, homeFindBean.getComment_count()));
                // The follow button is hidden on the user's own videos.
                if (homeFindBean.getUid() == getUserID()) {
                    holder.tvAttention.setVisibility(View.GONE);
                } else {
                    holder.tvAttention.setVisibility(View.VISIBLE);
                }
                if (homeFindBean.isIs_thumbs_up()) {
                    Glide.with(context).load(R.mipmap.awesome_red).into(holder.ivLike);
                } else {
                    Glide.with(context).load(R.mipmap.awesome_black).into(holder.ivLike);
                }
                // When fic_name is set, the avatar and name come from the fic fields and the
                // follow label is not restyled. Otherwise the user's own avatar, nickname and
                // follow state are shown.
                if (homeFindBean.getFic_name() != null && !homeFindBean.getFic_name().equals("")) {
                    Glide.with(context).load(homeFindBean.getFic_img()).into(holder.ivHeadImg);
                    holder.tvUserName.setText(homeFindBean.getFic_name());
                } else {
                    Glide.with(context).load(homeFindBean.getHead_image()).into(holder.ivHeadImg);
                    holder.tvUserName.setText(homeFindBean.getNickname());
                    if (homeFindBean.getIs_follow() == 1) {
                        holder.tvAttention.setText("已关注");
                        holder.tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                        holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                    } else {
                        holder.tvAttention.setText("关注");
                        holder.tvAttention.setTextColor(getResources().getColor(R.color.white));
                        holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                    }
                }
                // These visibilities are set every time because holders are recycled from shop-ad
                // or SDK-ad pages, which change them.
                holder.llUser.setVisibility(View.VISIBLE);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.llShareNow.setVisibility(View.INVISIBLE);
                holder.llComment.setVisibility(View.VISIBLE);
                holder.ivAdImg.setVisibility(View.GONE);
                holder.llAdurl.setVisibility(View.GONE);


            }
        }

        /**
         * isVisibility true shows the regular overlay and hides the ad container; false does the
         * reverse, as used for ad pages.
         */
        private void isCSJAdVisibility(VideoViewHolder holder, boolean isVisibility) {
            holder.videoPlayer.thumbImageView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llUser.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llAdurl.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llComment.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.tvTitle.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llShareNow.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.ivAdImg.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.flAdVideo.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
        }

        /**
         * Each holder inflates item_personal_video.
         */
        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_personal_video));
        }
    }

    /**
     * The player library gets the back press first. When it handles it, for example by leaving
     * full screen, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Pause, resume and destroy are passed to the player library's static controls, so the current
     * video pauses, resumes and is released with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    /**
     * Shows a popup over the whole window and dims the activity to 0.7 while it is open. The popup
     * is kept in popupWindow, so bar_back and iv_close dismiss whichever popup was shown last.
     */
    PopupWindow showPopupWindow(View view, int gravity, int width, int height) {
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Setting a background drawable lets PopupWindow close on outside touches and the back
        // key.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Dismissing the popup puts the window alpha back to 1.
        popupWindow.setOnDismissListener(() -> {
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });

        return popupWindow;
    }

    /**
     * Builds the comment popup's content around mHomeVideoCommentAdapter. initPlay must have
     * created that adapter before this runs.
     */
    View commentPopupWindow() {
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.popupwindow_recycler_view, llCoupon, false);
        RecyclerView popupWindowRecyclerView = view.findViewById(R.id.popup_window_recycler_view);
        popupWindowRecyclerView.setBackgroundColor(ColorUtils.getColor(R.color.colorWhite));
        popupWindowRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared list and then expands every comment so replies show at once.
        popupWindowRecyclerView.setAdapter(mHomeVideoCommentAdapter);
        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
        mHomeVideoCommentAdapter.expandAll();
        return view;
    }

    /**
     * Creates the comment adapter. Its own reply callback posts a reply through sendComment with
     * type 2 and position -1.
     */
    @Override
    protected void initPlay() {
        mHomeVideoCommentAdapter = new HomeVideoCommentAdapter(null, (content, id, totype, touid) -> {
            sendComment(2, id, totype, touid, content, -1);
        });
    }

    /**
     * Handles taps inside the comment popup: the reply button on a comment, a comment's like, and
     * the header's back bar.
     */
    @Override
    protected void initListener() {
        mHomeVideoCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeVideoCommentBean homeVideoCommentBean = null;
            try {
                // The header and reply entries are not HomeVideoCommentBean, so the cast fails,
                // the exception is swallowed and the bean stays null.
                homeVideoCommentBean = (HomeVideoCommentBean) mMultiItemEntityArrayList.get(position);
            } catch (Exception ignored) {
            }

            if (homeVideoCommentBean != null) {
                if (view.getId() == R.id.tv_comments) {
                    HomeVideoCommentBean finalHomeVideoCommentBean = homeVideoCommentBean;
                    CommentPopupWindowHelper.CommentPopupWindowHelper(HomePersonalVideoActivityCopy.this, (content, id, totype, touid) -> {
                        sendComment(2, finalHomeVideoCommentBean.getId(), finalHomeVideoCommentBean.getType(), finalHomeVideoCommentBean.getUid(), content, -1);
                    });
                } else if (view.getId() == R.id.ll_awesome) {
                    like(homeVideoCommentBean.getId(), 5);
                }
            } else {
                // A null bean means a non-comment row, where only the back bar is handled.
                if (view.getId() == R.id.bar_back) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the integral awarded by a like. The close button dismisses popupWindow, which
     * showPopupWindow set to this popup.
     */
    private View getIntegralPopupWindow(int integral) {
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.popupwindow_get_integral, llCoupon, false);
        TextView tvGetIntegral = view.findViewById(R.id.tv_get_integral);
        tvGetIntegral.setText(getString(R.string.get_integral_tip, integral));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> popupWindow.dismiss());
        return view;
    }

    /**
     * 发表评论
     */
    private void sendComment(int type, int id, int classify, int toid, String content, int position) {
        // Type 1 comments on the video at position in mDatas. Any other type replies to comment
        // id, sending totype and touid, and there position is -1 and is never read.
        String url = "";
        Map<String, Object> params = new HashMap<>();
        if (type == 1) {
            params.put("id", mDatas.get(position).getHomeFindBean().getId());
            params.put("content", content);
            url = "user_video/addVideoComment";
        } else {
            params.put("id", id);
            params.put("totype", classify);
            params.put("touid", toid);
            params.put("content", content);
            url = "user_video/addCommentChild";
        }

        request(url, params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                LogI("onSuccess :" + response);
                // A top-level comment raises the stored count by one before the counter is
                // redrawn. Example: 4 becomes 5, and tvComments shows 5.
                if (type == 1) {
                    HomeFindBean video = mDatas.get(position).getHomeFindBean();
                    video.setComment_count(video.getComment_count() + 1);
                }
                // When the response has msg, a top-level comment still shows the fixed success
                // text, while replies show the server's msg.
                if (response.get("msg") != null) {
                    String msg = response.get("msg").getAsString();
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                        Log.i("-*-***-*-*", "Comment_count: " + (mDatas.get(position).getHomeFindBean().getComment_count() + 1));
                        // The counter shows the stored comment_count, one up for this comment.
                        tvComments.setText(getString(R.string.number, mDatas.get(position).getHomeFindBean().getComment_count()));
                    }
                    // Replies reload the comment popup so the new reply appears under its parent.
                    if (type != 1) {
                        showToast(msg);
                        setNewMultiItemEntityArrayList();
                    }
                } else {
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                        Log.i("-*-***-*-*", "Comment_count: " + (mDatas.get(position).getHomeFindBean().getComment_count() + 1));
                        tvComments.setText(getString(R.string.number, mDatas.get(position).getHomeFindBean().getComment_count()));
                    } else {
                        showToast(getString(R.string.reply_success));
                        setNewMultiItemEntityArrayList();
                    }
                }
            }

            @Override
            public void onFailed(JsonObject msg) {

            }
        });
    }

    /**
     * Reloads the comments of the video at the snapped position, and only while the comment popup
     * is showing. It rebuilds the list the same way as opening the popup.
     */
    private void setNewMultiItemEntityArrayList() {
        if (mCommentPopupWindow != null && mCommentPopupWindow.isShowing()) {
            Map<String, Object> params = new HashMap<>();
            // position is the field set at scroll idle, not the item the popup was opened from.
            // Before any scroll it is 0.
            params.put("id", mDatas.get(position).getHomeFindBean().getId());
            params.put("num", mDatas.get(position).getHomeFindBean().getComment_count());
            request("user_video/getVideoComment", params, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject response) {
                    LogI("onSuccess: " + response);
                    mMultiItemEntityArrayList.clear();
                    mMultiItemEntityArrayList.add(new HomeVideoCommentHeaderBean());
                    JsonObject jsonObject = response.get("data").getAsJsonObject();
                    List<HomeVideoCommentBean> homeVideoCommentBeans = mGson.fromJson(jsonObject.get("list").getAsJsonArray(), new TypeToken<List<HomeVideoCommentBean>>() {
                    }.getType());
                    for (HomeVideoCommentBean homeVideoCommentBean : homeVideoCommentBeans) {
                        List<HomeVideoCommentChildBean> child = homeVideoCommentBean.getChild();
                        for (HomeVideoCommentChildBean homeVideoCommentChildBean : child) {
                            homeVideoCommentBean.addSubItem(homeVideoCommentChildBean);
                        }
                        mMultiItemEntityArrayList.add(homeVideoCommentBean);
                    }
                    // The new data is handed to the adapter and every comment is expanded again.
                    if (null != mHomeVideoCommentAdapter) {
                        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
                        mHomeVideoCommentAdapter.expandAll();
                    }
                }

                @Override
                public void onFailed(JsonObject msg) {

                }
            });
        }
    }

    /**
     * 点赞
     *
     * @param id     id
     * @param classs 类型
     */
    private void like(int id, int classs) {
        // classs 2 uses the integral endpoint with only the id. Every other value goes to
        // thumbsUpUser with class, and comment likes use 5.
        String url = "";
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        if (classs == 2) {
            url = "user_shop/thumbsUpGetIntegral";
        } else {
            params.put("class", classs);
            url = "user_video/thumbsUpUser";
        }
        request(url, params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                LogI("onSuccess: " + response);
                if (response.get("msg") != null) {
                    String msg = response.get("msg").getAsString();
                    showToast(msg);
                } else showToast(getString(R.string.successful_operation));
                // A comment like reloads the comment list and may show the integral popup. Any
                // other class runs initData() again, which clears mDatas and reloads from page 1.
                if (classs == 5) {
                    setNewMultiItemEntityArrayList();
                    JsonObject jsonObject = response.get("data").getAsJsonObject();
                    // The integral popup is shown only for a first like with a nonzero integral. A
                    // missing first_thumbs key skips it.
                    if (jsonObject.get("first_thumbs") != null && jsonObject.get("integral").getAsInt() != 0) {

                        if (jsonObject.get("first_thumbs").getAsBoolean()) {
                            if (jsonObject.get("integral").getAsInt() == 0) {
                                return;
                            }

                            showPopupWindow(getIntegralPopupWindow(jsonObject.get("integral").getAsInt()), Gravity.CENTER,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    }
                } else {
                    initData();
                }
            }

            @Override
            public void onFailed(JsonObject msg) {

            }
        });
    }

    /**
     * Two requests in a row: the shop-ad groups first, then the video page inside their success
     * handler. Page 1 may get shop ads and later pages get SDK draw ads. page is the page to
     * fetch, and isPullDown picks the empty-data toast and the indicator to finish.
     */
    private void requestMessage(int page, boolean isPullDown) {
        Map<String, Object> params = new HashMap<>();
        // The ad-group request asks for page "grsp", first_num 1 and num 10. The location from
        // BaseApplication is added only when it was obtained.
        params.put("page", "grsp");
        params.put("first_num", 1);
        params.put("num", 10);
        if (BaseApplication.isGetLocationSuccess()) {
            params.put("province", BaseApplication.getsBDLocation().getProvince());
            params.put("city", BaseApplication.getsBDLocation().getCity());
            params.put("area", BaseApplication.getsBDLocation().getDistrict());
        }

        requestGet("user_shop/getNewShopAdvertis", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                JsonObject jsonObjectAd = response.get("data").getAsJsonObject();
                // A null ad group is read as an empty one.
                for (String group : advertiseType) {
                    if (jsonObjectAd.has(group) && jsonObjectAd.get(group).isJsonNull()) {
                        jsonObjectAd.add(group, new JsonArray());
                    }
                }
                // Scans the groups in advertiseType order and stops at the first non-empty one.
                // Example: grsp1 empty and grsp2 with two ads gives isAdNull false. When the
                // failure path passes an empty data object, the loop does not run, so isAdNull
                // keeps the value from the previous request.
                for (int i = 0; i < jsonObjectAd.size(); i++) {
                    advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[i]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                    }.getType());
                    if (!advertisement.isEmpty()) {
                        isAdNull = false;
                        break;
                    } else {
                        isAdNull = true;
                    }
                }

                // The video request sends the page number and pageCount as its size, with the
                // category and area filters only when they are set.
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                params.put("num",pageCount );
                if (!TextUtils.isEmpty(sortId)) {
                    params.put("cate_id", sortId);
                }
                if (!TextUtils.isEmpty(opt1tx) && !TextUtils.isEmpty(opt2tx) && !TextUtils.isEmpty(opt3tx)) {
                    params.put("province", opt1tx);
                    params.put("city", opt2tx);
                    params.put("area", opt3tx);
                }
                String url = "";
                // type picks the endpoint, and the response shape read below has to match it.
                if(type.equals("attention"))
                {
                   url = "user_video/attention";
                }
                else{
                    url = "user_video/getVideoList";
                }
                request(url, params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject response) {
                        // The response is handled on the UI thread, because it changes the lists,
                        // the adapter and the refresh indicators.
                        runOnUiThread(() -> {
                            if (response != null && response.size() != 0) {

                                List<HomeFindBean> homeFindBeans = new ArrayList<>();
                                // The attention endpoint nests the video array under data.data,
                                // and the other endpoint puts it directly at data.
                                if(type.equals("attention"))
                                {
                                    JsonObject dataJson = response.get("data").getAsJsonObject();
                                    homeFindBeans = mGson.fromJson(dataJson.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                    }.getType());
                                }
                                else{
                                    homeFindBeans = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                    }.getType());
                                }

                                if (page == 1) {

                                    // Page 1 takes the plain path when it has fewer than 13 videos
                                    // or no shop ads. Example: 8 videos are appended as they are,
                                    // with no ads.
                                    if (homeFindBeans == null || homeFindBeans.size() < 13 || isAdNull) {
                                        int size = homeFindBeans == null ? 0 : homeFindBeans.size();
                                        if (size > 0) {
                                            mData.clear();
                                            for (int i = 0; i < homeFindBeans.size(); i++) {
                                                mData.add(new Item(TYPE_COMMON_ITEM, homeFindBeans.get(i), null));
                                            }
                                            // The detail video goes to index 0, ahead of the page,
                                            // and is cleared so a later page 1 does not add it
                                            // again.
                                            if (videoId != 0 && mHomeFindBean != null) {
                                                mData.add(0, new Item(TYPE_COMMON_ITEM, mHomeFindBean, null));
                                                mHomeFindBean = null;
                                            }
                                            mDatas.addAll(mData);
                                            videoAdapter.setNewData(mDatas);
                                            refreshLayout.finishRefresh(true);
                                            refreshLayout.finishLoadMore();

                                        } else {
                                            // An empty page 1 adds nothing. If mDatas is still
                                            // empty when the timer runs out, the activity closes.
                                            if (isPullDown) {
                                                showToast("暂无数据");
                                            } else {
                                                showToast("没有更多数据");
                                            }
                                        }
                                    }
                                    else {
                                        // insert up to four shop ads, taking the ad groups in turn
                                        for (int i = 0; i < 4; i++) {
                                            // adIndex is a field, so the rotation through the ad
                                            // groups carries on across requests. It returns to the
                                            // first group whenever it has run past the groups this
                                            // response holds.
                                            if (adIndex >= jsonObjectAd.size()) {
                                                adIndex = 0;
                                            }
                                            // Take the first shop ad of the next non-empty group
                                            // and skip empty groups. After the fourth key (index
                                            // 3) the search wraps to the first, so adIndex ends on
                                            // the group after the one used.
                                            while (adIndex < jsonObjectAd.size()) {
                                                advertisement.clear();
                                                advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[adIndex]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                                }.getType());
                                                if (!advertisement.isEmpty()) {
                                                    advertisement.get(0).setIs_adType(true);
                                                    // adInsertPosition is a field too and keeps its
                                                    // value between requests. Once it would land at or
                                                    // past the end of this page, it starts over at 3.
                                                    if (adInsertPosition >= homeFindBeans.size()) {
                                                        adInsertPosition = 3;
                                                    }
                                                    homeFindBeans.add(adInsertPosition, advertisement.get(0));
                                                    adIndex++;
                                                    break;
                                                } else {
                                                    if (adIndex == 3){
                                                        adIndex = -1;
                                                    }
                                                    adIndex++;
                                                }
                                            }
                                            // Step four places: three videos, then the ad. With 13
                                            // videos and adInsertPosition at 3, ads go to indices 3,
                                            // 7, 11 and 15, and the list grows to 17.
                                            adInsertPosition = adInsertPosition + 3 + 1;
                                        }
                                        // Leave adIndex in range so the next first-page request
                                        // starts from a valid group.
                                        if (adIndex >= jsonObjectAd.size()) {
                                            adIndex = 0;
                                        }
                                        // Inserted shop ads are wrapped as type 1 like the videos;
                                        // the adapter tells them apart by is_adType.
                                        mData.clear();
                                        for (int i = 0; i < homeFindBeans.size(); i++) {
                                            mData.add(new Item(TYPE_COMMON_ITEM, homeFindBeans.get(i), null));
                                        }
                                        if (videoId != 0 && mHomeFindBean != null) {
                                            mData.add(0, new Item(TYPE_COMMON_ITEM, mHomeFindBean, null));
                                            mHomeFindBean = null;
                                        }
                                        mDatas.addAll(mData);
                                        videoAdapter.setNewData(mDatas);
                                        refreshLayout.finishRefresh(true);
                                        refreshLayout.finishLoadMore();
                                    }
                                } else {
                                    // Later pages never get shop ads. The page is staged in mData,
                                    // and the list grows only in loadExpressDrawNativeAd's
                                    // callbacks.
                                    int size = homeFindBeans == null ? 0 : homeFindBeans.size();
                                    if (size > 0) {
                                        mData.clear();
                                        for (int i = 0; i < homeFindBeans.size(); i++) {
                                            mData.add(new Item(TYPE_COMMON_ITEM, homeFindBeans.get(i), null));
                                        }
                                        // mDatas is not changed here. The ad load appends mData
                                        // whether it succeeds or fails.
                                        loadExpressDrawNativeAd();
                                    } else {
                                        if (isPullDown) {
                                            showToast("暂无数据");
                                        } else {
                                            showToast("没有更多数据");
                                        }
                                    }
                                }
                            }
                            // The indicator for this request is finished whatever happened. The
                            // branches above may already have finished both.
                            if (isPullDown)
                                refreshLayout.finishRefresh(true);
                            else refreshLayout.finishLoadMore(true);
                        });
                    }

                    @Override
                    public void onFailed(JsonObject msg) {
                        // The indicator ends as failed and the page asked for is given back.
                        if (msg.get("msg") != null) showToast(msg.get("msg").getAsString());
                        // Page 1 needs no rollback, because refresh and the first load always ask
                        // for page 1.
                        if (page > 1) pageIndex--;
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject msg) {
                // When the ad-group request fails, the video page is still asked for, without
                // shop ads.
                if (msg.get("msg") != null) showToast(msg.get("msg").getAsString());
                JsonObject noAd = new JsonObject();
                noAd.add("data", new JsonObject());
                onSucceed(noAd);
            }
        }, false);

    }

    /**
     * 加载穿山甲广告
     */

    void loadExpressDrawNativeAd() {
        getResources().getDisplayMetrics();
        // The ad is asked for at the screen's width in dp and the height from UIUtils, so it fills
        // one snap page like a video.
        float widthRes = UIUtils.getScreenWidthDp(this);
        float heightRes = UIUtils.getHeight(this);
        // Asks for three draw ads. The code id and size are sent as given.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945402321")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(widthRes, heightRes)//期望模板广告view的size,单位dp
                .setAdCount(3)
                .build();

        // Both callbacks end by appending the staged page to mDatas and finishing the indicators,
        // so load-more completes with or without ads.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the staged page is appended without ads.
                Log.d(TAG, message);
                mDatas.addAll(mData);
                videoAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ads the staged page is still appended, as on failure.
                if (ads == null || ads.isEmpty()) {
                    onError(0, "no ad");
                    return;
                }
                if (null == ads || ads.isEmpty()) {
                    return;
                }
                // Draw ads go to indices 2, 6 and 10 of the staged page. With 9 videos all three
                // fit and the page grows to 12. With 5 videos only index 2 is in range, and the
                // other ads are dropped.
                int adPosition = 2;
                for (TTNativeExpressAd ad : ads) {
                    if (adPosition < mData.size()) {
                        mData.add(adPosition, new Item(TYPE_AD_ITEM, null, ad));
                    }
                    adPosition = adPosition + 3 + 1;
                }
                // The page is appended with its ads, and the adapter is given the whole list
                // again.
                mDatas.addAll(mData);
                videoAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
                // Each ad gets a video listener and an interaction listener before it is rendered.
                for (int j = 0; j < ads.size(); j++) {
                    TTNativeExpressAd ad = ads.get(j);
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {
                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true); //设置是否允许视频播放的时候进行webview的切换。
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                            // A click on any of these ads is reported through AdCilckedUtil with
                            // 1.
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
                    // Rendering starts once the listeners are attached. The ad is already in
                    // mDatas, and onHolder adds its express view to the page.
                    ad.render();

                }

            }
        });

    }
}
