/*
 * Plays one shop video chosen by the videoId extra and lets the user like it, follow the shop,
 * read and write comments, claim or share a coupon, and open the shop's QR code popup. initData
 * loads the video details and, the first time, starts playback plus a one-second loop that
 * restarts a stopped player. Each popup goes through showPopupWindow, which stores it in
 * popupWindow and dims the window until it is dismissed. The gym flow chains getShopInfo, a
 * WebSocket connection, a login message, createOrderQrcode and then the QR popup; a later type 1
 * message opens a web page and closes the activity.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeVideoBean;
import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.quavitix.duoli.bean.HomeVideoCommentChildBean;
import com.quavitix.duoli.bean.HomeVideoCommentHeaderBean;
import com.quavitix.duoli.bean.ShopDetailsBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.service.JWebSocketClient;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.video.MyVideoPlayer;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.quavitix.duoli.utils.ChoosePopWindowHelper;
import com.quavitix.duoli.utils.CommentPopupWindowHelper;
import com.quavitix.duoli.utils.OnProductPopLinster;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup runs through BaseActivity's hook methods; initListener reads the adapter that initPlay
 * creates, so initPlay must run before it.
 */
public class HomeVideoActivity extends BaseActivity {
    private static final String TAG = "HomeVideoActivity";

    @BindView(R.id.video_player)
    MyVideoPlayer videoPlayer;
    @BindView(R.id.iv_head_img)
    ImageView ivHeadImg;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_likes)
    TextView tvLikes;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_full_reduction)
    TextView tvFullReduction;
    @BindView(R.id.tv_to_use)
    TextView tvToUse;
    @BindView(R.id.tv_on_click_share)
    TextView tvOnClickShare;

    /**
     * Null until the gym flow's getShopInfo call succeeds; closeConnect sets it back to null.
     */
    private JWebSocketClient client;
    /**
     * Package visible so AddTicketListener can dismiss it; showPopupWindow replaces it on each
     * call, so it always refers to the most recent popup, which the close buttons dismiss.
     */
    PopupWindow popupWindow;
    /**
     * Null until getVideo succeeds; its follow flag and comment count are changed locally after
     * follow and comment calls.
     */
    private HomeVideoBean mHomeVideoBean;
    private HomeVideoCommentAdapter mHomeVideoCommentAdapter;
    /**
     * Taken from the intent; 0 means the extra was missing and ends the activity in initView.
     */
    private int videoId;
    /**
     * Backing list for the comment adapter: a header bean at index 0, then each top-level comment
     * with its replies attached as sub items. It is cleared and refilled in place rather than
     * replaced on each load.
     */
    private ArrayList<MultiItemEntity> mMultiItemEntityArrayList = new ArrayList<>();
    /**
     * Share targets offered by ChoosePopWindowHelper; the chosen position decides WXUrlShare's
     * last argument, 0 for the first entry and 1 for any other.
     */
    private List<String> chooseList = new ArrayList<String>() {
        {
            add(StringUtils.getString(R.string.share_to_we_chat_frends));
            add(StringUtils.getString(R.string.share_on_we_chat_circle_of_frends));
        }
    };
    /**
     * Created on the first successful getVideo; a non-null value marks that the player is already
     * set up, and onDestroy clears its queue to stop the restart loop.
     */
    private Handler videoHandler;
    /**
     * Polls every second and restarts playback when the player is in state STATE_AUTO_COMPLETE,
     * STATE_NORMAL or STATE_ERROR. It reposts itself every time, so it only stops when onDestroy
     * clears the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null && (videoPlayer.state == Jzvd.STATE_AUTO_COMPLETE || videoPlayer.state == Jzvd.STATE_NORMAL || videoPlayer.state == Jzvd.STATE_ERROR)) {
                videoPlayer.startVideo();
            }
            videoHandler.postDelayed(this, 1000);
        }
    };
    /**
     * From the fic_id extra; any value other than null, "-1" or "0" blocks following the shop and
     * opening its page, and keeps the follow button reading attention.
     */
    private String ficID;
    /**
     * Order id from createOrderQrcode, put into the motion detail page link when a type 1 socket
     * message arrives.
     */
    private int idQRcode;
    /**
     * Text encoded into the gym popup's QR bitmap, built in createOrderQrcode from the server's
     * img value plus user, message, type and shop parameters.
     */
    private String imgQRcode;
    /**
     * Kept so setNewMultiItemEntityArrayList reloads comments only while this popup is showing.
     */
    private PopupWindow mCommentPopupWindow;
    private PopupWindow mGymPopupWindow;
    /**
     * Shop details from getShopInfo; createOrderQrcode and gymPopupWindow read it, so they run
     * only after that call succeeds.
     */
    private ShopDetailsBean mShopDetailsBean;

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackground(Color.TRANSPARENT);
        setTitle("");

        long time = new Date().getTime();

        // A missing extra gives 0, which shows an error toast and finishes the activity.
        videoId = getIntent().getIntExtra("videoId", 0);
        ficID = getIntent().getStringExtra("fic_id");
        if (videoId == 0) {
            showToast(getString(R.string.error));
            finish();
        }
        Jzvd.SAVE_PROGRESS = false;//不保存播放进度
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", videoId);
        // Location fields are sent only when the app has a location fix; otherwise the request
        // carries the id alone.
        if (BaseApplication.isGetLocationSuccess()) {
            params.put("province", BaseApplication.getsBDLocation().getProvince());//省
            params.put("city", BaseApplication.getsBDLocation().getCity());//市
            params.put("area", BaseApplication.getsBDLocation().getDistrict());//区
        }
        //获取视频详情
        request("user_shop/getVideo", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSucceed: " + jsonObject);
                // Replaces the bean on every call, so a reload after a like also resets local
                // changes such as the follow flag to the server's values.
                mHomeVideoBean = mGson.fromJson(jsonObject.get("data").getAsJsonObject(), HomeVideoBean.class);
                // The coupon bar shows only when the server offers a cheap ticket and is_used is
                // not 1.
                if(mHomeVideoBean.isShow_cheap_ticket()&&mHomeVideoBean.getIs_used() != 1){//优惠券
                    llCoupon.setVisibility(View.VISIBLE);
                    tvAmount.setText(getString(R.string.amount,mHomeVideoBean.getCheap_ticket_money()));
                    tvFullReduction.setText(getString(R.string.full_reduction,(mHomeVideoBean.getCheap_ticket_setting())));
                }else {
                    llCoupon.setVisibility(View.GONE);
                }
                // With a blocking ficID the button reads attention whatever is_follow says.
                if(ficID != null && !ficID.equals("-1") && !ficID.equals("0")){
                    tvAttention.setText(R.string.attention);
                }else {
                    tvAttention.setText(getString(mHomeVideoBean.isIs_follow() ? R.string.followed : R.string.attention));
                }
                Glide.with(HomeVideoActivity.this).load(mHomeVideoBean.getLogo_img()).into(ivHeadImg);
                tvUserName.setText(mHomeVideoBean.getShop_name());
                tvLikes.setText(getString(R.string.number, mHomeVideoBean.getThumbs_up()));
                tvComments.setText(getString(R.string.number, mHomeVideoBean.getComment_count()));
                tvTitle.setText(mHomeVideoBean.getContent());

                // The video is set up once with its loop: a reload after a like finds it playing
                // and the loop running.
                if (videoHandler == null) {
                    videoPlayer.setUp(mHomeVideoBean.getVideo(), "", 0);
                    videoPlayer.startVideo();
                    videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
                    // The first entry of imgs is the cover, so the list needs at least one item.
                    Glide.with(HomeVideoActivity.this).load(mHomeVideoBean.getImgs().get(0)).into(videoPlayer.thumbImageView);
                    videoHandler = new Handler();
                    // Posting without delay runs the restart check once right away, then every
                    // second after that.
                    videoHandler.post(runnable);
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {
            }
        });
    }

    @Override
    protected void initPlay() {
        // The adapter starts with no data; its reply callback sends a type 2 comment, a reply to
        // the given comment id and user.
        mHomeVideoCommentAdapter = new HomeVideoCommentAdapter(null, (commentText, id, type, uid) -> sendComment(2, id, type, uid, commentText));
    }

    @Override
    protected void initListener() {
        // Rows whose entry is not a HomeVideoCommentBean, such as the header at index 0, or whose
        // position is out of range, fail in the try, leave bean null, and only bar_back is handled
        // for them.
        mHomeVideoCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeVideoCommentBean bean = null;
            try {
                bean = (HomeVideoCommentBean) mMultiItemEntityArrayList.get(position);
            } catch (Exception e) {
            }
            if (bean != null) {
                if (view.getId() == R.id.tv_comments) {
                    HomeVideoCommentBean finalBean = bean;
                    // The reply always targets the tapped comment's own id, type and uid; of the
                    // values the helper passes back only the text is used.
                    CommentPopupWindowHelper.CommentPopupWindowHelper(HomeVideoActivity.this, (commentText, userId, type, touid) -> sendComment(2, finalBean.getId(), finalBean.getType(), finalBean.getUid(), commentText));
                } else if (view.getId() == R.id.ll_awesome) {
                    // classType 2 likes a comment and may award points.
                    like(bean.getId(), 2);
                }
            } else {
                if (view.getId() == R.id.bar_back) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Lets the player leave fullscreen first; only when it handles nothing does the activity
        // close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback with the activity; onResume resumes it.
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
        // Closes the socket and frees the player, then drops pending handler posts so the restart
        // loop stops running.
        closeConnect();
        Jzvd.releaseAllVideos();
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.ll_awesomes, R.id.ll_comments, R.id.ll_share_now, R.id.tv_attention, R.id.tv_go_gym, R.id.tv_comment, R.id.tv_to_use, R.id.tv_on_click_share,R.id.iv_head_img})
    public void onViewClicked(View view) {
        // Before the video has loaded (or when it failed to) a tap does nothing: most cases read
        // mHomeVideoBean.
        if (mHomeVideoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_head_img:
                // The same ficID rule as in initData blocks opening the shop page.
                if(ficID != null && !ficID.equals("-1") && !ficID.equals("0")){
                    showToast("该商户设置无法查看");
                    return;
                }
                Intent intent = new Intent(HomeVideoActivity.this, BusinessMainActivity.class);
                intent.putExtra("shopId",mHomeVideoBean.getUid());
                startActivity(intent);
                break;
            case R.id.ll_awesomes://点赞
                // Likes the video itself with classType 1, which sends class=1 to thumbsUpUser and
                // reloads the details on success.
                like(videoId, 1);
                break;
            case R.id.ll_comments://看评论
                Map<String, Object> params2 = new HashMap<>();
                params2.put("id", videoId);
                request("user_shop/getVideoComment", params2, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        LogI("onSuccess: " + jsonObject);
                        // Header first, then each comment after its replies are attached as sub
                        // items, so expandAll in commentPopupWindow can show them.
                        mMultiItemEntityArrayList.clear();
                        mMultiItemEntityArrayList.add(new HomeVideoCommentHeaderBean());
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        List<HomeVideoCommentBean> homeVideoCommentBeanList = mGson.fromJson(data.get("list").getAsJsonArray(), new TypeToken<List<HomeVideoCommentBean>>() {
                        }.getType());
                        for (HomeVideoCommentBean homeVideoCommentBean : homeVideoCommentBeanList) {
                            for (HomeVideoCommentChildBean homeVideoCommentChildBean : homeVideoCommentBean.getChild()) {
                                homeVideoCommentBean.addSubItem(homeVideoCommentChildBean);
                            }
                            mMultiItemEntityArrayList.add(homeVideoCommentBean);
                        }
                        // With no comments only a toast shows; the list still holds the header and
                        // the popup is not opened.
                        if (homeVideoCommentBeanList.size() == 0) {
                            showToast(getString(R.string.no_comment_yet));
                            return;
                        }
                        // The counter is set to the number of top-level comments just loaded,
                        // replies not counted.
                        tvComments.setText(getString(R.string.number, homeVideoCommentBeanList.size()));
                        // Full width and half the screen tall, anchored at the bottom; stored so
                        // reply reloads know it is open.
                        mCommentPopupWindow = showPopupWindow(commentPopupWindow(), Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {
                    }
                });
                break;
            case R.id.ll_share_now://分享出去
                showPopupWindow(sharePopupWindow(), Gravity.CENTER);
                break;
            case R.id.tv_attention://关注
                Map<String, Object> params = new HashMap<>();
                // Following is refused with a toast for a blocking ficID.
                if(ficID != null && !ficID.equals("-1") && !ficID.equals("0")){
                    showToast("该用户设置无法关注");
                    return;
                }
                // On success the local is_follow flag is flipped rather than read from the reply,
                // so the label changes on every success.
                params.put("type", 1);
                params.put("fid", mHomeVideoBean.getUid());
                request("user_shop/follow", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        mHomeVideoBean.setIs_follow(!mHomeVideoBean.isIs_follow());
                        //用户关注商户
                        tvAttention.setText(getString(mHomeVideoBean.isIs_follow() ? R.string.followed : R.string.attention));
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
                break;
            case R.id.tv_comment://发表评论
                // type 1 posts a top-level comment on the video; sendComment ignores the id, type
                // and touid the helper passes for this type.
                CommentPopupWindowHelper.CommentPopupWindowHelper(HomeVideoActivity.this, (commentText, userId, type, touid) -> sendComment(1, userId, type, touid, commentText));
                break;
            case R.id.tv_go_gym://前往健身房
                Map<String, Object> params3 = new HashMap<>();
                params3.put("shop_id", mHomeVideoBean.getUid());//getVideo裏面的uid是商家id
                // Starts the gym chain: shop details first, then the socket, whose login message
                // leads to createOrderQrcode.
                request("user_shop/getShopInfo", params3, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        LogI("onSuccess: " + jsonObject);
                        mShopDetailsBean = mGson.fromJson(jsonObject.get("data").getAsJsonObject(), ShopDetailsBean.class);
                        initSocketClient();
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {
                    }
                });
                break;
            case R.id.tv_to_use://立即使用
                // When have_cheap_ticket is true a tip toast shows and no coupon popup opens.
                if (mHomeVideoBean.isHave_cheap_ticket()) {
                    showToast(StringUtils.getString(R.string.receive_failed_tip));
                    return;
                }
                // INVISIBLE keeps the bar's space; the popup's close button makes it visible
                // again, while a claim through AddTicketListener leaves it hidden.
                llCoupon.setVisibility(View.INVISIBLE);
                showPopupWindow(couponPopupWindow(), Gravity.CENTER);
                break;
            case R.id.tv_on_click_share://分享赚优惠券
                Map<String, Object> params4 = new HashMap<>();
                params4.put("id", videoId);
                // The reply's data is the share link as a string; the share choice popup opens
                // only after it arrives.
                request("user_shop/addUserTicketAndShare", params4, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        String shareUrl = jsonObject.get("data").getAsString();
                        //声明监听
                        ChoosePopWindowHelper.popWindow(HomeVideoActivity.this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                            @Override
                            public void onSelect(String s, int position) {//微信好友分享   微信朋友圈分享
                                //未注册时先注册到微信
                                if (BaseApplication.api == null) {
                                    BaseApplication.getInstance().regToWx();
                                }
                                //判断是否安装了微信客户端
                                if (!BaseApplication.api.isWXAppInstalled()) {
                                    showToast(getString(R.string.we_chat_share_error));
                                    return;
                                }
                                // The last argument is 0 for the first choice and 1 for any other.
                                BaseApplication.getInstance().WXUrlShare(shareUrl, StringUtils.getString(R.string.coupon_share), StringUtils.getString(R.string.get_a_coupon), BitmapFactory.decodeResource(getResources(),R.mipmap.icon), (position == 0) ? 0 : 1);
                            }

                            @Override
                            public void onDismiss() {//弹窗消失
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {
                    }
                });
                break;
            default:
        }
    }
    /**************************popupWindow********************************/
    private PopupWindow showPopupWindow(View contentView, int gravity) {
        // Sizes the popup to wrap its content in both directions.
        return showPopupWindow(contentView, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private PopupWindow showPopupWindow(View contentView, int gravity, int width, int height) {
        // Every popup replaces the popupWindow field, so close handlers and AddTicketListener act
        // on whichever popup opened last.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(true);//设置弹出窗口是否可以获取焦点。
        popupWindow.setTouchable(true);//设置弹出窗口是否可以被触摸。
        // A non-null background together with focus lets the popup close on an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable());//设置弹出窗口的背景。
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);
        // Sets the activity window's alpha to 0.4 while the popup shows; the dismiss listener
        // restores 1 through the same params object.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> {
            lp.alpha = 1;
            getWindow().setAttributes(lp);
        });
        return popupWindow;
    }

    private View couponPopupWindow() {
        // Copies the amount and threshold texts already shown in the coupon bar, so it depends on
        // getVideo having filled them.
        View view = getLayoutInflater().inflate(R.layout.popupwindow_coupon, llCoupon, false);
        TextView tvAmount = view.findViewById(R.id.tv_amount);
        TextView tvFullReduction = view.findViewById(R.id.tv_full_reduction);
        tvAmount.setText(this.tvAmount.getText());
        tvFullReduction.setText(this.tvFullReduction.getText());
        view.findViewById(R.id.ll_quickly_receive).setOnClickListener(view1 -> {//点击快速领取
            Map<String, Object> params = new HashMap<>();
            params.put("id", videoId);
            // AddTicketListener toasts the outcome and closes this popup on both success and
            // failure.
            request("user_shop/addUserTicket", params, new AddTicketListener(HomeVideoActivity.this), false);
        });
        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> {
            // Closing without claiming brings the coupon bar back.
            llCoupon.setVisibility(View.VISIBLE);
            popupWindow.dismiss();
        });
        return view;
    }

    private View sharePopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_share, llCoupon, false);
        view.findViewById(R.id.iv_i_know).setOnClickListener(v -> {//点击我知道了
            // Reports success locally and closes; no request is made from this button.
            showToast(getString(R.string.share_success));
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.iv_share_close).setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        return view;
    }

    private View commentPopupWindow() {
        // llCoupon only supplies layout params for inflation; the view is not attached to it.
        View view = getLayoutInflater().inflate(R.layout.popupwindow_recycler_view, llCoupon, false);
        RecyclerView popup_window_recycler_view = view.findViewById(R.id.popup_window_recycler_view);
        popup_window_recycler_view.setBackgroundColor(ColorUtils.getColor(R.color.colorWhite));
        popup_window_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        popup_window_recycler_view.setAdapter(mHomeVideoCommentAdapter);
        // Hands the shared list to the adapter and expands every comment so its replies show
        // beneath it.
        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
        mHomeVideoCommentAdapter.expandAll();
        return view;
    }

    private View gymPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_go_gym, llCoupon, false);
        ImageView ivShopHead = view.findViewById(R.id.iv_shop_head);//商家头像
        TextView tvShopName = view.findViewById(R.id.tv_shop_name);//商家名称
        TextView tvShopAddress = view.findViewById(R.id.tv_shop_address);//商家地址
        TextView tvBusinessHours = view.findViewById(R.id.tv_business_hours);//营业时间
        TextView tvShopAcreage = view.findViewById(R.id.tv_shop_acreage);//商家面积
        TextView tvShopCapacity = view.findViewById(R.id.tv_shop_capacity);//商家容纳人员
        TextView tvShopBilling = view.findViewById(R.id.tv_shop_billing);//商家计费
        ImageView ivShopQRcode = view.findViewById(R.id.iv_shop_QRcode);//二维码

        // All fields come from mShopDetailsBean and the QR text from imgQRcode, so this runs only
        // after createOrderQrcode has set both.
        Glide.with(llCoupon).load(mShopDetailsBean.getLogo_img()).into(ivShopHead);
        tvShopName.setText(mShopDetailsBean.getShop_name());
        // The address joins province, city, area and street with no separator.
        tvShopAddress.setText(mShopDetailsBean.getProvince() + mShopDetailsBean.getCity() + mShopDetailsBean.getArea() + mShopDetailsBean.getAddress());
        tvBusinessHours.setText("营业时间：" + mShopDetailsBean.getBusiness_start_time() + "-" + mShopDetailsBean.getBusiness_end_time());
        tvShopAcreage.setText("面积 " + mShopDetailsBean.getSite_area() + "m");
        tvShopCapacity.setText("可容纳" + mShopDetailsBean.getSite_area() + "人");
        tvShopBilling.setText("￥" + mShopDetailsBean.getShika());
        // Encodes imgQRcode into a 300 by 300 bitmap with the app icon as its logo.
        Bitmap image = CodeUtils.createImage(imgQRcode, 300, 300, BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
        Glide.with(llCoupon).load(image).into(ivShopQRcode);
        view.findViewById(R.id.iv_go_gym_close).setOnClickListener(v -> popupWindow.dismiss());
        return view;
    }

    private View getIntegralPopupWindow(int integral) {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_get_integral, llCoupon, false);
        TextView tv_get_integral = view.findViewById(R.id.tv_get_integral);//获得积分
        // Formats the awarded point count into the tip text.
        tv_get_integral.setText(getString(R.string.get_integral_tip, integral));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> popupWindow.dismiss());
        return view;
    }

    /**************************popupWindow********************************/

    /**
     * 发表评论
     *
     * @param type     类型 1评论 2回复
     * @param id       回复的评论id
     * @param commType 被回复者类型
     * @param uid      被回复者id
     * @param content  内容
     */
    private void sendComment(int type, int id, int commType, int uid, String content) {
        // type 1 posts to addVideoComment with videoId and the text and ignores id, commType and
        // uid; any other type posts a reply to comment id with totype and touid.
        Map<String, Object> params = new HashMap<>();
        String url;
        if (type == 1) {
            params.put("id", videoId);
            params.put("content", content);
            url = "user_shop/addVideoComment";
        } else {
            params.put("id", id);
            params.put("totype", commType);
            params.put("touid", uid);
            params.put("content", content);
            url = "user_shop/addCommentChild";
        }
        request(url, params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSuccess :" + jsonObject);
                // When the reply carries msg, a new comment gets a fixed toast and a counter bump,
                // and a reply gets the msg toast and a list reload.
                if (jsonObject.get("msg") != null) {
                    String msg = jsonObject.get("msg").getAsString();
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                        Log.i("-*-***-*-*", "Comment_count: " + mHomeVideoBean.getComment_count() + "1");
                        // The count loaded by initData goes up by one for each comment sent.
                        mHomeVideoBean.setComment_count(mHomeVideoBean.getComment_count() + 1);
                        tvComments.setText(getString(R.string.number, mHomeVideoBean.getComment_count()));
                    }
                    if (type != 1) {
                        showToast(msg);
                        setNewMultiItemEntityArrayList();
                    }
                } else {
                    // Without msg a new comment is toasted but the counter stays as it was; a
                    // reply still reloads the list.
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                    } else {
                        showToast(getString(R.string.reply_success));
                        setNewMultiItemEntityArrayList();
                    }
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {
            }
        });
    }

    private void setNewMultiItemEntityArrayList() {
        // Reloads only while the comment popup is showing; otherwise the list stays as it was
        // until the next ll_comments tap.
        if (mCommentPopupWindow != null && mCommentPopupWindow.isShowing()) {
            Map<String, Object> params3 = new HashMap<>();
            params3.put("id", videoId);
            request("user_shop/getVideoComment", params3, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject jsonObject) {
                    LogI("onSuccess: " + jsonObject);
                    // Same rebuild as the ll_comments handler, then the adapter is handed the list
                    // again and re-expanded.
                    mMultiItemEntityArrayList.clear();
                    mMultiItemEntityArrayList.add(new HomeVideoCommentHeaderBean());
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    List<HomeVideoCommentBean> homeVideoCommentBeanList = mGson.fromJson(data.get("list").getAsJsonArray(), new TypeToken<List<HomeVideoCommentBean>>() {
                    }.getType());
                    for (HomeVideoCommentBean homeVideoCommentBean : homeVideoCommentBeanList) {
                        for (HomeVideoCommentChildBean homeVideoCommentChildBean : homeVideoCommentBean.getChild()) {
                            homeVideoCommentBean.addSubItem(homeVideoCommentChildBean);
                        }
                        mMultiItemEntityArrayList.add(homeVideoCommentBean);
                    }
                    if (mHomeVideoCommentAdapter != null) {
                        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
                        mHomeVideoCommentAdapter.expandAll();
                    }
                }

                @Override
                public void onFailed(JsonObject jsonObject) {
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void like(int id, int classType) {
        // classType 2 likes a comment or reply through thumbsUpGetIntegral with the id alone; any
        // other value goes to thumbsUpUser with class set to that value.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        String url;
        if (classType == 2) {//classType 1 点赞视频/动态  2评论/回复
            url = "user_shop/thumbsUpGetIntegral";
        } else {
            params.put("class", classType);
            url = "user_video/thumbsUpUser";
        }
        request(url, params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSuccess: " + jsonObject);
                if (jsonObject.get("msg") != null) {
                    String msg = jsonObject.get("msg").getAsString();
                    showToast(msg);
                } else {
                    showToast(getString(R.string.successful_operation));
                }
                if (classType == 2) {
                    // Comment likes reload the open comment list and may award points.
                    setNewMultiItemEntityArrayList();
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    // No popup when first_thumbs is absent or integral is 0; for example
                    // first_thumbs true and integral 5 opens the full-screen popup showing 5.
                    if (data.get("first_thumbs") == null || data.get("integral").getAsInt() == 0) {
                        return;
                    }
                    if (data.get("first_thumbs").getAsBoolean() && data.get("integral").getAsInt() != 0) {
                        showPopupWindow(getIntegralPopupWindow(data.get("integral").getAsInt()), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                } else {
                    // Video likes reload the video's details to refresh the like count; the playing
                    // video goes on.
                    initData();
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {
            }
        });
    }

    /********************************二维码付款连接********/
    private void initSocketClient() {
        // The user_id query value is the current time in milliseconds, so each connection uses a
        // new id.
        String url = "wss://203.0.113.10:2000?www=demoapp&user_id=" + new Date().getTime();
        URI uri = URI.create(url);
        Log.i(TAG, "url：" + url);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                Log.i(TAG, "WebSocketService收到的消息：" + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A login message carries the server's user_id, which createOrderQrcode
                    // appends to the QR text.
                    if (jsonObject.get("type").toString().equals("login")) {
                        createOrderQrcode((String) jsonObject.get("user_id"));
                    }
                    //type为1时打开运动详情页
                    Log.i(TAG, "type: " + jsonObject.get("type").toString());
                    // A type 1 message opens the motion detail page for order idQRcode and
                    // finishes this activity.
                    if (jsonObject.get("type").toString().equals("1")) {
                        Intent intent = new Intent(HomeVideoActivity.this, WebViewActivity.class);
                        intent.putExtra("url", "https://www.app.example/demoapp/sj_motion_detail.html?id=" + idQRcode + "&pay_card=1");
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "WebSocket 连接成功");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "onClose() 连接断开_reason：" + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError() 连接出错：" + ex.getMessage());
            }
        };
        // Connects in the background; messages then arrive through onMessage.
        connect();
    }

    private void createOrderQrcode(String id) {
        Map<String, Object> params = new HashMap<>();
        // Asks for a payment QR order for this shop with pay_card 1.
        params.put("shop_id", mShopDetailsBean.getId());
        params.put("pay_card", 1);
        request("user_order/createOrderQrcode", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSuccess: " + jsonObject);
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                idQRcode = data.get("id").getAsInt();
                // Example: with user_id 42 and shop id 7 the text ends in
                // &user_id=42&msg=...&type=1&shopId=7.
                imgQRcode = data.get("img").getAsString() + "&user_id=" + id + "&msg=扫码成功开始运动&content=扫码成功开始运动&type=1&shopId=" + mShopDetailsBean.getId();
                Log.e("-****-*--", "onSucceed: " + imgQRcode + " idQRcode: " + idQRcode);
                // The popup is four fifths of the screen width; a 1080-pixel screen gives 864.
                mGymPopupWindow = showPopupWindow(gymPopupWindow(), Gravity.CENTER, ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    private void connect() {
        // connectBlocking waits for the handshake, so it runs on a new thread to keep the main
        // thread free.
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void sendMsg(String msg) {
        // Does nothing before initSocketClient or after closeConnect; send errors are only
        // printed.
        if (null != client) {
            Log.i(TAG, "发送的消息：" + msg);
            try {
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // client is nulled even if close throws, so later sendMsg calls do nothing.
            client = null;
        }
    }
}
