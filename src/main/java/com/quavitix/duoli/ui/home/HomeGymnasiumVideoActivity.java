/*
 * Runs a full-screen, page-snapping feed of gymnasium videos. initData asks for an optional single
 * video and for the first page. requestMessage first fetches the shop ad groups and then a page of
 * videos, and its callbacks append Item rows to mDatas, which backs ListVideoAdapter. The first
 * page gets shop ads spliced in, and later pages get TTAdNative draw-feed ads; the adapter picks a
 * layout by Item type and by the is_adType flag. A count-down timer attaches the list once mDatas
 * holds rows, and a scroll listener starts each settled page's video and offers its coupon. A
 * local broadcast, or a socket message of type 1, opens an order page.
 */
package com.quavitix.duoli.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.BaseRecAdapter;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.Const;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.HomeVideoBean;
import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.quavitix.duoli.bean.HomeVideoCommentChildBean;
import com.quavitix.duoli.bean.HomeVideoCommentHeaderBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.bean.ShopDetailsBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.service.JWebSocketClient;
import com.quavitix.duoli.service.WebSocketService;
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
 * Full-screen vertical feed of gymnasium videos with shop ads and draw-feed ads mixed in.
 *
 * @see com.quavitix.duoli.bean.HomeFindBean
 * @see com.quavitix.duoli.bean.HomeVideoBean
 * @see com.quavitix.duoli.bean.Item
 */

public class HomeGymnasiumVideoActivity extends BaseActivity {
    private static final String TAG = "GymnasiumVideoActivity";

    /**
     * Feed list. Its layout manager, snap helper and adapter are set in initView(), not when the
     * screen is created, so it has no adapter until the data wait ends.
     */
    RecyclerView rvvideo;
    /**
     * Its refresh and load-more listeners are set in initData. Each callback path of
     * requestMessage ends the refresh or load-more that started it, with true on success and false
     * on failure.
     */
    SmartRefreshLayout refreshLayout;
    /**
     * Both this and snapHelper are created in initView(). The scroll listener uses the pair to
     * find the page the list settled on.
     */
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * Counter view of the page whose comment button was last tapped. sendComment writes the raised
     * count into it after a comment is accepted.
     */
    private TextView tvComments;
    /**
     * Adapter position of the last page the list settled on. setNewMultiItemEntityArrayList
     * reloads the comments of the video at this position.
     */
    private int position;
    /**
     * Area names taken from the intent. requestMessage overwrites them with the Const values
     * whenever it sends a request that carries a location.
     */
    private String opt1tx, opt2tx, opt3tx;
    /**
     * setNewMultiItemEntityArrayList checks this popup and reloads comments only while it is
     * showing.
     */
    PopupWindow mCommentPopupWindow;
    /**
     * Adapter of the comment popup. It is created in initPlay and gets its click handling in
     * initListener, so initPlay must have run before initListener.
     */
    private HomeVideoCommentAdapter mHomeVideoCommentAdapter;
    /**
     * Rows of the page being built. Each response clears it, fills it with Items and ads, then
     * appends it to mDatas.
     */
    public List<Item> mData = new ArrayList<>();
    /**
     * The whole feed that backs ListVideoAdapter. Pages are appended in order; a pull-to-refresh
     * or initData clears it first.
     */
    public List<Item> mDatas = new ArrayList<>();
    /**
     * Scratch list holding the shop ads of one group. It is reparsed for each group that is read.
     */
    private List<HomeFindBean> advertisement = new ArrayList<>();
    private List<ShopDetailsBean> shopDetailsBeans = new ArrayList<>();
    /**
     * Index into advertiseType of the next ad group to draw from. It wraps to 0 after the last key
     * and is reset on pull-to-refresh.
     */
    private int adIndex = 0;
    /**
     * List index where the next shop ad goes on a first page. It advances by 4 per ad and falls
     * back to 3 once it is past the end of the list.
     */
    private int adInsertPosition = 3;
    /**
     * Requested video, converted by HmoeVideoBeanToHomeFindBean, waiting to be put at the top of
     * the feed. It is set to null once placed, so it is added only once.
     */
    private HomeFindBean mHomeFindBean;
    private HomeFindBean tempHomeFindBean = new HomeFindBean();
    /**
     * Raw getVideo response, converted into mHomeFindBean right after it arrives.
     */
    private HomeVideoBean mHomeVideoBean = new HomeVideoBean();
    private ShopDetailsBean mShopDetailsBean = new ShopDetailsBean();
    /**
     * Page to request next. Load-more raises it before the request, and a failed load-more lowers
     * it again.
     */
    private int pageIndex = 1;
    //every page asks for 13 items: page is a page number, so the page size stays the same
    private int pageCount = 13;
    /**
     * Used only as the parent when popup layouts are inflated, with attachToRoot false.
     */
    private LinearLayout llCoupon1;
    /**
     * True until an ad response holds a non-empty group. The first page gets shop ads only while
     * it is false.
     */
    private boolean isAdNull = true;
    /**
     * Popup last shown by showPopupWindow. The close buttons of the integral and coupon popups,
     * and bar_back, dismiss whatever is stored here.
     */
    PopupWindow popupWindow;
    /**
     * Rows of the comment popup: one HomeVideoCommentHeaderBean first, then each
     * HomeVideoCommentBean with its replies added as sub items.
     */
    ArrayList<MultiItemEntity> mMultiItemEntityArrayList = new ArrayList<>();
    /**
     * Id of a video to show first, taken from the intent. A value of 0 means there is none and no
     * getVideo request is sent.
     */
    private int videoId = 0;
    /**
     * idQRcode holds the order_id of the latest scan message of type 1.
     */
    private String search,idQRcode,urlQRcode,imgQRcode,sortId;
    /**
     * Feed kind from the intent. The value "attention" picks the followed-shops endpoint; any
     * other value picks the default list.
     */
    String type;
    private int shopId;
    /**
     * Page whose video the scroll listener last handled. It starts at 0, so the first page's video
     * is started by onHolder instead.
     */
    private int currentPosition;
    /**
     * Socket client created by initSocketClient and closed and cleared by closeConnect.
     */
    private JWebSocketClient client;
    /**
     * client_id received in the socket's login message.
     */
    private String clientId="";
    /**
     * Timer that waits for list data. setCountDownTimer replaces it when the remaining wait is
     * shorter than a full window.
     */
    private VerificationCountDownTimer verificationCountDownTimer;
    /**
     * Length, in ms, of the waiting window counted from VerificationCountDownTimer.curMillis.
     * initCountDownTimer uses it.
     */
    private long endTime = 5000;



    /**
     * Time in ms when the screen was set up. It is sent as user_id in the socket URL.
     */
    private long nowTime;

    //keys of the shop ad groups returned by the server
    private String advertiseType[] = {"grsp1", "grsp2", "grsp3", "grsp4"};
    /**
     * Loads the draw-feed ads for pages after the first. It is created in initView.
     */
    private TTAdNative mTTAdNative;
    /**
     * Values of Item.getType().
     */
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Replaced in initView() by an adapter over mDatas. Every callback calls setNewData on
     * whichever adapter is current.
     */
    private ListVideoAdapter videoAdapter;
    /**
     * Static, so once the first page's coupon popup has been shown, it stays false for later
     * openings in the same process. Offers on other pages come from the scroll listener.
     */
    public static boolean isFirstOpen = true;

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_personal_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setBackground(Color.TRANSPARENT);

        // loadExpressDrawNativeAd needs this loader for every page after the first.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        // Taken once per screen, so the socket user_id stays the same for this instance.
        nowTime =new Date().getTime();
        // Registered here and unregistered in onDestroy, so scan results reach only a live screen.
        doRegisterReceiver();
        setTitle("");

        // Missing int extras give 0. For videoId, 0 means no single video is requested.
        shopId = getIntent().getIntExtra("shopId", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
        search = getIntent().getStringExtra("search");
        opt1tx = getIntent().getStringExtra("province");
        opt2tx = getIntent().getStringExtra("city");
        opt3tx = getIntent().getStringExtra("area");
        type = getIntent().getStringExtra("type");
        // Placeholder adapter with no list. Callbacks have an adapter to call before initView()
        // swaps in the one over mDatas.
        videoAdapter = new ListVideoAdapter(null);

        // Playback progress is not saved, so each video starts from the beginning when played
        // again.
        Jzvd.SAVE_PROGRESS = false;
    }

    @Override
    protected void initData() {

        // Resets paging, page size and ad rotation. mDatas is cleared, and the adapter told, before
        // the request because the callbacks append to it.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            adIndex = 0;
            pageCount = 13;
            mDatas.clear();
            videoAdapter.notifyDataSetChanged();
            requestMessage(pageIndex, true);
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            requestMessage(pageIndex, false);
        });


        //a specific video was requested: load it so it can be shown first
        if (videoId != 0) {
            Map<String, Object> vidoeMap = new HashMap<>();
            vidoeMap.put("id", videoId);
            // Location fields are sent only when Const.PROVINCE is set and not empty; the page
            // request in requestMessage follows the same rule.
            if (!(Const.PROVINCE == null) && !Const.PROVINCE.equals("")) {
                vidoeMap.put("province", Const.PROVINCE);
                vidoeMap.put("city", Const.CITY);
                vidoeMap.put("area", Const.DISTRICT);
                vidoeMap.put("lat", Const.LATITUDE);
                vidoeMap.put("lng", Const.LONGITUDE);
            }
            request("user_shop/getVideo", vidoeMap, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject response) {
                    // Gson maps the response's data object onto HomeVideoBean.
                    mHomeVideoBean = mGson.fromJson(response.get("data").getAsJsonObject(), HomeVideoBean.class);
                    HmoeVideoBeanToHomeFindBean();
                    // The first page came first: the video goes on top of it now, by the same rule
                    // as there (a page of one video is taken for this video).
                    if (mDatas.size() > 1) {
                        mDatas.add(0, new Item(TYPE_COMMON_ITEM, mHomeFindBean, null));
                        mHomeFindBean = null;
                        videoAdapter.setNewData(mDatas);
                    }
                }

                // A failed lookup leaves mHomeFindBean null, so the feed shows without the
                // requested video.
                @Override
                public void onFailed(JsonObject response) {

                }
            });
        }
        // Initial load. It repeats the refresh reset except for adIndex, which keeps its current
        // value.
        mDatas.clear();
        videoAdapter.notifyDataSetChanged();
        pageIndex = 1;
        pageCount = 13;
        requestMessage(pageIndex, true);
        // A 500 ms timer is started with timerStart(true) before initCountDownTimer decides
        // whether to replace it.
        verificationCountDownTimer = new VerificationCountDownTimer(500, 500);
        verificationCountDownTimer.timerStart(true);
        initCountDownTimer();
        addListener();
    }
    /**
     * Acts only after the first entry. If less than endTime has passed since
     * VerificationCountDownTimer.curMillis, the rest of that window becomes the wait for data.
     * Example: curMillis 10000, now 12000 and endTime 5000 give a 3000 ms wait.
     */
    private void initCountDownTimer() {
        if(!VerificationCountDownTimer.FLAG_FIRST_IN) {
            if (VerificationCountDownTimer.curMillis+ endTime > System.currentTimeMillis()) {
                setCountDownTimer(VerificationCountDownTimer.curMillis + endTime - System.currentTimeMillis());
                // timerStart(false) is called on the timer that setCountDownTimer has just built.
                verificationCountDownTimer.timerStart(false);
            }
        }
    }
    //waits for the list data; builds the list once it is there, gives up when time runs out
    private void setCountDownTimer(long mis){
        // Ticks every 100 ms for at most mis ms, checking mDatas on each tick.
        verificationCountDownTimer = new VerificationCountDownTimer(mis,100){
            @Override

            public void onTick(long millisUntilFinished) {
                // One item counts as ready. initView then attaches the feed and the timer stops.
                if (mDatas!=null&&mDatas.size()>0){
                    initView();
                    verificationCountDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // If there are still no rows at the end, a toast is shown and the screen closes.
                // If rows arrived earlier, onTick has already attached them.
                if (mDatas.isEmpty()){
                    showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883");
                    finish();
                }
            }
        };
    }
    private void initView(){
        // The snap helper makes each full-height page settle alone, one video per screen.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvvideo);
        // The new adapter wraps mDatas itself, so later addAll calls followed by setNewData update
        // what this adapter shows.
        videoAdapter = new ListVideoAdapter(mDatas);
        videoAdapter.notifyDataSetChanged();
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rvvideo.setLayoutManager(layoutManager);
        rvvideo.setAdapter(videoAdapter);
        // Starts at the top, where the requested video is placed when there is one.
        rvvideo.scrollToPosition(0);

    }

    /**
     * Listens for the scan result that is forwarded by the web socket service.
     */
    private void doRegisterReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // The sender must use this action name. LocalBroadcastManager delivers it only within this
        // app's process.
        IntentFilter filter = new IntentFilter("HomeGymnasiumVideoCallback");
        broadcastManager.registerReceiver(interactionMessageReceiver, filter);

    }


    private final InteractionMessageReceiver interactionMessageReceiver = new InteractionMessageReceiver();

    private class InteractionMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra holds JSON text. Only a type of "1" is acted on.
            String content = intent.getStringExtra("message");

            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing type or order_id key throws JSONException, which is caught below and
                // printed.
                if(jsonObject.get("type").toString().equals("1")) {
                    idQRcode = jsonObject.get("order_id").toString();
                    // Opens the order detail page for the scanned order id in the web view.
                    Intent intents = new Intent(HomeGymnasiumVideoActivity.this, WebViewActivity.class);
                    intents.putExtra("url","https://h5.app-host.example/app/sj_motion_detail.html?id="+idQRcode+"&pay_card=1");
                    Log.e("GymnasiumVideoActivity","https://h5.app-host.example/app/sj_motion_detail.html?id="+idQRcode+"&pay_card=1");
                    startActivity(intents);
                    // finish() removes the feed, so back from the order page goes to the screen
                    // before it.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts the snapped video when scrolling stops, and offers its coupon if one can be received.
     */
    private void addListener() {
        rvvideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a settled list is handled. Drag and fling states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    {
                        // The snapped child's adapter position is stored twice: pos for this check
                        // and the position field for comment reloads.
                        View view = snapHelper.findSnapView(layoutManager);
                        int pos = recyclerView.getChildAdapterPosition(view);
                        position = recyclerView.getChildAdapterPosition(view);
                        // Settling back on the same page does nothing, so a small drag does not
                        // restart the video.
                        if (currentPosition != pos) {
                            // All players are released first so that only the settled video
                            // plays; an ad page just stops playback.
                            if (mDatas.get(pos).getType() == TYPE_COMMON_ITEM) {
                                MyVideoPlayer.releaseAllVideos();
                                HomeFindBean mHomeFindBean = mDatas.get(pos).getHomeFindBean();
                                // Items without a video URL get no playback start and no coupon
                                // offer.
                                if (mHomeFindBean.getVideo() != null && !mHomeFindBean.getVideo().equals("")) {
                                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                                    if (holder != null && holder instanceof VideoViewHolder) {
                                        // The coupon is offered when the server asks to show it
                                        // and the user does not have it yet. The page's coupon
                                        // strip texts are filled with the same amount and
                                        // threshold shown in the popup.
                                        if (mHomeFindBean.isShow_cheap_ticket()&&!mHomeFindBean.isHave_cheap_ticket()){
                                            VideoViewHolder page = (VideoViewHolder) holder;
                                            showPopupWindow(couponPopupWindow(mHomeFindBean,page.llCoupon,mHomeFindBean.getId(),pos), Gravity.CENTER);
                                            page.tvAmount.setText(getString(R.string.amount, mHomeFindBean.getCheap_ticket_money()));
                                            page.tvFullReduction.setText(getString(R.string.full_reduction, mHomeFindBean.getCheap_ticket_setting()));
                                        }
                                        ((VideoViewHolder) holder).videoPlayer.startVideo();
                                    }
                                }
                            } else {
                                MyVideoPlayer.releaseAllVideos();
                            }
                        }
                        currentPosition = pos;
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void initPlay() {
        // Replies typed in an item of the comment list go out as type 2 with position -1.
        // sendComment does not read position for replies.
        mHomeVideoCommentAdapter = new HomeVideoCommentAdapter(null, new CommentPopupWindowHelper.CommentContentChangedListener() {
            @Override
            public void onCommentTextChangedListener(String content, int id, int type, int uid) {
                sendComment(2, id, type, uid, content, -1);
            }
        });

    }

    @Override
    protected void initListener() {
        // position indexes mMultiItemEntityArrayList, whose first row is the header.
        mHomeVideoCommentAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            HomeVideoCommentBean mHomeVideoCommentBean = null;
            // The cast fails for the header and for child rows, which leaves the bean null, and
            // those clicks fall through to the else branch. Example: a tap on row 0, the header,
            // can only close the popup through bar_back.
            try {
                mHomeVideoCommentBean = (HomeVideoCommentBean) mMultiItemEntityArrayList.get(position);
            } catch (Exception e) {
            }
            if (mHomeVideoCommentBean != null) {
                if (view.getId() == R.id.tv_comments) {
                    HomeVideoCommentBean finalMHomeVideoCommentBean = mHomeVideoCommentBean;
                    // Opens a text input. The typed text becomes a reply to this comment, carrying
                    // its id, type and uid.
                    CommentPopupWindowHelper.CommentPopupWindowHelper(this, new CommentPopupWindowHelper.CommentContentChangedListener() {
                        @Override
                        public void onCommentTextChangedListener(String content, int id, int type, int uid) {
                            sendComment(2, finalMHomeVideoCommentBean.getId(), finalMHomeVideoCommentBean.getType(),
                                    finalMHomeVideoCommentBean.getUid(), content, -1);
                        }
                    });
                } else if (view.getId() == R.id.ll_awesome) {
                    // classType 2 uses the points-granting like endpoint and reloads the list
                    // afterwards.
                    like(mHomeVideoCommentBean.getId(), 2);
                }
            } else {
                // bar_back closes whichever popup showPopupWindow stored last.
                if (view.getId() == R.id.bar_back && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it used the key, for example to leave full screen. The
        // activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the playing video while the screen is hidden; onResume continues it.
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
        // Players are released, the scan receiver dropped and the socket closed here; closeConnect
        // also sets client to null.
        Jzvd.releaseAllVideos();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(interactionMessageReceiver);
        closeConnect();

    }

    /**
     * Sizes the popup to its content.
     */
    private PopupWindow showPopupWindow(View popupWindowView, int gravity) {
        return showPopupWindow(popupWindowView, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a popup window and dims the activity while it is open.
     *
     * @param popupWindowView content view of the popup
     * @param gravity         placement on the screen
     * @param width           popup width
     * @param height          popup height
     * @return the shown popup
     */
    final PopupWindow showPopupWindow(View popupWindowView, int gravity, int width, int height) {
        // Stored in the field so the popup's own close buttons and bar_back can dismiss it.
        popupWindow = new PopupWindow(popupWindowView, width, height);
        // A focusable popup receives key events such as back before the activity does.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // Anchored on the decor view with no offset, so gravity alone places it.
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity to 70 percent opacity while the popup is up.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        //restore the brightness when the popup closes
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.alpha = 1f;
            getWindow().setAttributes(params1);
        });


        return popupWindow;
    }

    /**
     * Builds the view of the comment list popup.
     *
     * @return view
     */
    final View commentPopupWindow() {
        // llCoupon1 only supplies layout parameters. attachToRoot is false, so the view is shown
        // by the caller.
        View popUpView = getLayoutInflater().inflate(R.layout.popupwindow_recycler_view, llCoupon1, false);
        RecyclerView recyclerView = popUpView.findViewById(R.id.popup_window_recycler_view);
        recyclerView.setBackgroundColor(ColorUtils.getColor(R.color.colorWhite));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mHomeVideoCommentAdapter);
        // setNewData gets the shared row list, then expandAll opens every comment's replies.
        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
        mHomeVideoCommentAdapter.expandAll();
        return popUpView;
    }
    /**
     * Popup that announces points from a first like. integral is the amount shown in the message.
     */
    private View getIntegralPopupWindow(int integral){
        View popUpView = getLayoutInflater().inflate(R.layout.popupwindow_get_integral, llCoupon1, false);
        TextView tvGetIntegral = popUpView.findViewById(R.id.tv_get_integral);
        // get_integral_tip is formatted with the amount; for example, integral 5 shows 5 points.
        tvGetIntegral.setText(getString(R.string.get_integral_tip, integral));
        // Dismisses the popup stored by showPopupWindow, which is this popup once it is shown.
        popUpView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        return popUpView;
    }
    //popup that lets the user receive the shop's coupon
    private View couponPopupWindow(HomeFindBean homeFindBean,LinearLayout llCoupon,int ticketId,int position) {
        View popUpView = getLayoutInflater().inflate(R.layout.popupwindow_coupon, llCoupon1, false);
        TextView tvAmount = popUpView.findViewById(R.id.tv_amount);
        TextView tvFullReduction = popUpView.findViewById(R.id.tv_full_reduction);
        // Shows the same amount and threshold that the page's coupon strip uses.
        tvAmount.setText(getString(R.string.amount, homeFindBean.getCheap_ticket_money()));
        tvFullReduction.setText(getString(R.string.full_reduction, homeFindBean.getCheap_ticket_setting()));
        popUpView.findViewById(R.id.ll_quickly_receive).setOnClickListener(v -> {
            Map<String,Object> map = new HashMap<>();
            map.put("id",ticketId);
            // llCoupon is the strip of the page the popup was offered on. Marking have_cheap_ticket
            // stops the scroll listener from offering this coupon again; a refusal shows its msg.
            request("user_shop/addUserTicket", map, new ClaimCouponListener(this, position, llCoupon), false);
        });
        popUpView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        return popUpView;

    }

    /**
     * Two share choices. The chooser's index 0 maps to scene 0, and any other index to scene 1.
     */
    private List<String> chooseList = new ArrayList<String>() {
        {
            add(StringUtils.getString(R.string.share_to_we_chat_frends));
            add(StringUtils.getString(R.string.share_on_we_chat_circle_of_frends));
        }
    };

    /**
     * ticketId is sent as id. The server returns the share link as a plain string in data.
     */
    private void couponsShareClick(int ticketId) {
        Map<String, Object> shareMap = new HashMap<>();
        shareMap.put("id", ticketId);
        request("user_shop/addUserTicketAndShare", shareMap, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                String shareUrl = response.get("data").getAsString();
                ChoosePopWindowHelper.popWindow(HomeGymnasiumVideoActivity.this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                    @Override
                    public void onSelect(String content, int position) {
                        // The share API is registered on first use.
                        if (BaseApplication.api == null) {
                            BaseApplication.getInstance().regToWx();
                        }

                        // Stops with a toast before any share call when the share app is missing.
                        if (!BaseApplication.api.isWXAppInstalled()) {
                            showToast(getString(R.string.we_chat_share_error));
                            return;
                        }

                        //scene 0: chat session, 1: moments timeline
                        BaseApplication.getInstance().WXUrlShare(shareUrl,
                                StringUtils.getString(R.string.coupon_share),
                                StringUtils.getString(R.string.get_a_coupon),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.icon), position == 0 ? 0 : 1);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });

    }

    /**
     * Opens the shop's workout page in the web view. h5_chat_url is formatted with a base, a page
     * path carrying shop_id, and an empty third part.
     */
    private void couponsToUseClick(HomeFindBean mHomeFindBean) {
        Intent intent = new Intent(HomeGymnasiumVideoActivity.this, WebViewActivity.class);
        intent.putExtra("url",getString(R.string.h5_chat_url, "https://h5.app-host.example/app/", "sj_motion.html?shop_id=" + mHomeFindBean.getShop_id(), ""));
        LogI("mineUrl", getString(R.string.h5_chat_url, "https://h5.app-host.example/app/", "sj_motion.html?shop_id=" + mHomeFindBean.getShop_id(), ""));
        startActivity(intent);

    }

    /**
     * Sends a comment or a reply.
     *
     * @param type     1 comments on the video at position, otherwise replies to a comment
     * @param id       comment id
     * @param toType   type of the comment replied to
     * @param toUid    user id replied to
     * @param position list position of the video, used when type is 1
     */
    private void sendComment(int type, int id, int toType, int toUid, String content, int position) {
        // The endpoint and fields depend on type. Comments carry the video id from mDatas; replies
        // carry the target comment's id, type and user id.
        String url;
        Map<String, Object> sendMap = new HashMap<>();
        if (type == 1) {
            url = "user_shop/addVideoComment";
            // When type is 1, position must be a valid index into mDatas.
            sendMap.put("id", mDatas.get(position).getHomeFindBean().getId());
            sendMap.put("content", content);
        } else {
            url = "user_shop/addCommentChild";
            sendMap.put("id", id);
            sendMap.put("totype", toType);
            sendMap.put("touid", toUid);
            sendMap.put("content", content);
        }
        request(url, sendMap, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                LogI("onSuccess :" + response);
                // The local count is raised by one before any message handling, so the counter
                // matches without a reload. Example: 7 becomes 8.
                if (type == 1) {
                    HomeFindBean video = mDatas.get(position).getHomeFindBean();
                    video.setComment_count(video.getComment_count() + 1);
                }
                // For comments, the server's msg is not shown; both branches use the fixed success
                // text.
                if (response.get("msg") != null) {
                    String needMsg = response.get("msg").getAsString();
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                        Log.i("-*-***-*-*", "Comment_count: "+mDatas.get(position).getHomeFindBean().getComment_count()+"1");
                        // tvComments is the counter of the page whose comment button was tapped,
                        // set in onHolder.
                        tvComments.setText(getString(R.string.number, mDatas.get(position).getHomeFindBean().getComment_count()));
                    }
                    // Replies show the server's text and reload the popup list. The reload happens
                    // only while the popup is showing.
                    if (type != 1) {
                        showToast(needMsg);
                        setNewMultiItemEntityArrayList();
                    }
                } else {
                    if (type == 1) {
                        showToast(getString(R.string.comment_success));
                        Log.i("-*-***-*-*", "Comment_count: "+mDatas.get(position).getHomeFindBean().getComment_count()+"1");
                        tvComments.setText(getString(R.string.number, mDatas.get(position).getHomeFindBean().getComment_count()));
                    } else {
                        // Without a msg, a reply shows the default reply text and reloads the
                        // list.
                        showToast(getString(R.string.reply_success));
                        setNewMultiItemEntityArrayList();
                    }
                }
            }

            @Override
            public void onFailed(JsonObject response) {
            }
        });
    }

    //reloads the comments while the comment popup is open
    private void setNewMultiItemEntityArrayList() {
        if (mCommentPopupWindow != null && mCommentPopupWindow.isShowing()) {
            Map<String, Object> commentMap = new HashMap<>();
            // Uses the position field, the last settled page, so the list reloads for the video on
            // screen.
            commentMap.put("id", mDatas.get(position).getHomeFindBean().getId());
            // num carries the video's current comment count.
            commentMap.put("num", mDatas.get(position).getHomeFindBean().getComment_count());
            request("user_shop/getVideoComment", commentMap, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject response) {
                    LogI("onSuccess: " + response);
                    // The list is cleared and refilled in place, keeping the same object that the
                    // adapter was given.
                    mMultiItemEntityArrayList.clear();
                    HomeVideoCommentHeaderBean mHomeVideoCommentHeaderBean = new HomeVideoCommentHeaderBean();
                    // The header row goes first, so comment rows start at index 1.
                    mMultiItemEntityArrayList.add(mHomeVideoCommentHeaderBean);
                    JsonObject dataJson = response.get("data").getAsJsonObject();

                    List<HomeVideoCommentBean> mHomeVideoCommentBeanList = mGson.fromJson(dataJson.get("list").getAsJsonArray(), new TypeToken<List<HomeVideoCommentBean>>() {
                    }.getType());
                    for (HomeVideoCommentBean mHomeVideoCommentBean : mHomeVideoCommentBeanList) {
                        // Each reply becomes a sub item, so expandAll can show replies under their
                        // comment.
                        for (HomeVideoCommentChildBean mHomeVideoCommentChildBean : mHomeVideoCommentBean.getChild()) {
                            mHomeVideoCommentBean.addSubItem(mHomeVideoCommentChildBean);
                        }
                        mMultiItemEntityArrayList.add(mHomeVideoCommentBean);
                    }
                    // The adapter exists once initPlay has run.
                    if (mHomeVideoCommentAdapter != null) {
                        mHomeVideoCommentAdapter.setNewData(mMultiItemEntityArrayList);
                        mHomeVideoCommentAdapter.expandAll();
                    }
                }

                @Override
                public void onFailed(JsonObject response) {

                }
            });
        }
    }

    /**
     * Likes a comment (classType 2) or something else of the given class.
     *
     * @param id id of the liked item
     */
    private void like(int id, int classType) {
        String url;
        Map<String, Object> likeMap = new HashMap<>();
        likeMap.put("id", id);
        // classType 2 is a comment like and sends no class field. Other types go to thumbsUpUser
        // with the class.
        if (classType == 2) {
            url = "user_shop/thumbsUpGetIntegral";
        } else {
            url = "user_video/thumbsUpUser";
            likeMap.put("class", classType);
        }
        request(url, likeMap, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                LogI("onSuccess: " + response);
                // The server's msg, if present, replaces the default success text.
                if (response.get("msg") != null) {
                    String needMsg = response.get("msg").getAsString();
                    showToast(needMsg);

                } else {
                    showToast(getString(R.string.successful_operation));
                }
                if (classType == 2) {
                    // The popup list is reloaded before the points check, so the new like state
                    // shows.
                    setNewMultiItemEntityArrayList();
                    JsonObject data_json = response.get("data").getAsJsonObject();
                    // Stops when first_thumbs is missing or no points were given. Example:
                    // {first_thumbs: true, integral: 5} shows a full-screen popup with 5;
                    // {first_thumbs: true, integral: 0} shows nothing.
                    if(data_json.get("first_thumbs")==null || data_json.get("integral").getAsInt()==0){
                        return;
                    }
                    if(data_json.get("first_thumbs").getAsBoolean() && data_json.get("integral").getAsInt()!=0){
                        showPopupWindow(getIntegralPopupWindow(data_json.get("integral").getAsInt()),Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                } else {
                    // Other like types reload the whole screen through initData.
                    initData();
                }
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });
    }

    /**
     * Loads the shop ads (groups grsp1 to grsp4) and then a page of videos.
     *
     * @param pageIndex page to load
     **/
    private void requestMessage(int pageIndex, boolean isRefresh) {
        Map<String, Object> adMap = new HashMap<>();
        adMap.put("page", "grsp");
        adMap.put("first_num", 1);
        adMap.put("num", 10);
        // Location is added only when BaseApplication reports a successful location fix.
        if (BaseApplication.isGetLocationSuccess()) {
            adMap.put("province", BaseApplication.getsBDLocation().getProvince());
            adMap.put("city", BaseApplication.getsBDLocation().getCity());
            adMap.put("area", BaseApplication.getsBDLocation().getDistrict());
        }
        // The video page is requested after this ad request answers; if it fails, the videos are
        // asked for without ads.
        requestGet("user_shop/getNewShopAdvertis", adMap, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {

                // data holds one array per key of advertiseType.
                JsonObject jsonObjectAd = response.get("data").getAsJsonObject();
                // a null group is read as an empty one
                for (String type : advertiseType) {
                    // A group that is present but null becomes an empty array, so the Gson reads
                    // below always get an array.
                    if (jsonObjectAd.has(type) && jsonObjectAd.get(type).isJsonNull()) {
                        jsonObjectAd.add(type, new JsonArray());
                    }
                }
                // Scans the groups in key order until one has ads. isAdNull ends false if any
                // group has ads and true if all are empty. It is unchanged when data has no keys,
                // as on the failure path.
                for (int i = 0; i < jsonObjectAd.size(); i++) {
                    advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[i]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                    }.getType());
                    if (!advertisement.isEmpty()) {
                        isAdNull = false;
                        break;
                    }
                    isAdNull = true;
                }
                Map<String, Object> firstMap = new HashMap<>();
                // The video request carries the page number and page size. Location follows the
                // same Const rule as the single-video request.
                firstMap.put("page", pageIndex);
                firstMap.put("num", pageCount);
                if (!(Const.PROVINCE == null) && !Const.PROVINCE.equals("")) {
                    firstMap.put("province", Const.PROVINCE);
                    firstMap.put("city", Const.CITY);
                    firstMap.put("area", Const.DISTRICT);
                    firstMap.put("lat", Const.LATITUDE);
                    firstMap.put("lng", Const.LONGITUDE);
                    opt1tx = firstMap.get("province").toString();
                    opt2tx = firstMap.get("city").toString();
                    opt3tx = firstMap.get("area").toString();
                }

                String requestType;
                if (type.equals("attention")) {
                    requestType = "user_shopvideo/attention";
                } else {
                    requestType = "user_shopvideo/jwlook";


                }
                request(requestType, firstMap, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject response) {


                        // List and adapter changes are posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // An empty response skips parsing but still ends the refresh or
                                // load-more below.
                                if (response != null && response.size() != 0) {
                                    JsonObject dataJson = response.get("data").getAsJsonObject();
                                    List<HomeFindBean> mHomeFindBeans = mGson.fromJson(dataJson.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                    }.getType());
                                    // Only the first page gets shop ads. Later pages go through
                                    // loadExpressDrawNativeAd instead.
                                    if (pageIndex == 1) {
                                        //on a full first page, up to four shop ads are inserted, one after every three videos
                                        if (mHomeFindBeans != null && mHomeFindBeans.size() >= 13 && !isAdNull) {
                                            // Four rounds, one per possible group. Each round
                                            // takes the first ad of the next non-empty group.
                                            // Example with 13 videos: ads land at 3, 7, 11 and 15,
                                            // giving 17 rows.
                                            for (int num = 0; num < 4; num++) {
                                                if (adIndex >= jsonObjectAd.size()) {
                                                    adIndex = 0;
                                                }
                                                // The loop ends because isAdNull false means this
                                                // response has a non-empty group. When data has no
                                                // keys, the loop does not run.
                                                while (adIndex < jsonObjectAd.size()) {
                                                    advertisement.clear();
                                                    advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[adIndex]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                                                    }.getType());
                                                    //empty group: go on with the next one, wrapping around after the last
                                                    if (advertisement.isEmpty()) {
                                                        // After the last of the four keys, -1 plus the
                                                        // increment below wraps adIndex to 0.
                                                        if (adIndex == 3) {
                                                            adIndex = -1;
                                                        }
                                                        adIndex++;
                                                        continue;
                                                    }
                                                    // The flag makes onHolder use the ad layout for this
                                                    // row.
                                                    advertisement.get(0).setIs_adType(true);
                                                    // Past the end, the position falls back to 3.
                                                    // Example: 19, left from an earlier first page of
                                                    // 13, falls back to 3.
                                                    if (adInsertPosition >= mHomeFindBeans.size()) {
                                                        adInsertPosition = 3;
                                                    }
                                                    mHomeFindBeans.add(adInsertPosition, advertisement.get(0));
                                                    adIndex++;
                                                    break;
                                                }
                                                // Three videos follow the ad just inserted, so the
                                                // next slot is 4 further on.
                                                adInsertPosition = adInsertPosition + 3 + 1;
                                            }
                                            // Keeps adIndex in range for the next first page.
                                            if (adIndex >= jsonObjectAd.size()) {
                                                adIndex = 0;
                                            }


                                            mData.clear();
                                            for (int i = 0; i < mHomeFindBeans.size(); i++) {
                                                mData.add(new Item(TYPE_COMMON_ITEM, mHomeFindBeans.get(i), null));
                                            }
                                            // A video from getVideo that arrived before this page
                                            // goes first. Clearing mHomeFindBean keeps a later
                                            // page from adding it again.
                                            if (videoId != 0 && mHomeFindBean != null) {
                                                mData.add(0, new Item(TYPE_COMMON_ITEM, mHomeFindBean, null));
                                                mHomeFindBean = null;
                                            }
                                            mDatas.addAll(mData);
                                            videoAdapter.setNewData(mDatas);

                                            refreshLayout.finishRefresh(true);
                                            refreshLayout.finishLoadMore();
                                        } else if (mHomeFindBeans.size() > 0) {
                                            mData.clear();
                                            for (int i = 0; i < mHomeFindBeans.size(); i++) {
                                                mData.add(new Item(TYPE_COMMON_ITEM, mHomeFindBeans.get(i), null));
                                            }
                                            // A page of exactly one video keeps the requested
                                            // video out here. getVideo's callback uses the same
                                            // rule by requiring more than one row.
                                            if (videoId != 0 && mHomeFindBean != null && mHomeFindBeans.size() != 1) {
                                                mData.add(0, new Item(TYPE_COMMON_ITEM, mHomeFindBean, null));
                                                mHomeFindBean = null;
                                            }
                                            mDatas.addAll(mData);
                                            videoAdapter.setNewData(mDatas);
                                            videoAdapter.notifyDataSetChanged();
                                            refreshLayout.finishRefresh(true);
                                            refreshLayout.finishLoadMore();
                                        } else if (isRefresh) {
                                            showToast("\u6682\u65e0\u6570\u636e");
                                        } else {
                                            showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                                        }
                                    } else if (mHomeFindBeans != null && mHomeFindBeans.size() > 0) {
                                        mData.clear();
                                        for (int i = 0; i < mHomeFindBeans.size(); i++) {
                                            mData.add(new Item(TYPE_COMMON_ITEM, mHomeFindBeans.get(i), null));
                                        }
                                        loadExpressDrawNativeAd();
                                    } else {
                                        if (isRefresh) {
                                            showToast("\u6682\u65e0\u6570\u636e");
                                        } else {
                                            showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                                        }
                                    }
                                }
                                // Ends the refresh or load-more for every response, including ones
                                // already ended above.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(JsonObject response) {
                        if (response.get("msg") != null) showToast(response.get("msg").getAsString());
                        // A later page that failed is asked for again by the next load-more.
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            HomeGymnasiumVideoActivity.this.pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject response) {
                // An ad failure still loads videos. The empty data object has no keys, so no group
                // is read and no shop ad is inserted.
                if (response.get("msg") != null) showToast(response.get("msg").getAsString());
                JsonObject noAd = new JsonObject();
                noAd.add("data", new JsonObject());
                onSucceed(noAd);
            }
        }, false);
    }

    /**
     * Loads draw-feed express ads and mixes them into the newly loaded page.
     */
    private void loadExpressDrawNativeAd() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int heightPixels = dm.heightPixels;
        final int widthPixels = dm.widthPixels;
        // The ad view size is the screen width in dp and the height from UIUtils.getHeight.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.getHeight(this);
        // Asks for 3 draw-feed ads, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3)
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error, the page is appended without ads so the load still completes.
                Log.d(TAG, message);
                mDatas.addAll(mData);
                videoAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No ads: the page goes in without them, as on an error.
                if (ads == null || ads.isEmpty()) {
                    onError(0, "no ads");
                    return;
                }
                int childInterval = mData.size();

                // childInterval ends up as 2, the index of the first ad.
                childInterval = 2;



                int adPosition = childInterval;
                //one ad after every three videos, starting at position 2
                for (TTNativeExpressAd ad : ads){

                    // Ads past the end of the page are skipped. Example: 13 rows take ads at 2, 6
                    // and 10; 5 rows take one ad at 2, because 6 is not below 6.
                    if (adPosition < mData.size()) {
                        mData.add(adPosition, new Item(TYPE_AD_ITEM,null,ad));
                    }
                    adPosition = adPosition + 3 + 1;
                }
                // The page, ads included, is appended to the feed, and the load is ended before
                // the ads render.
                mDatas.addAll(mData);
                videoAdapter.setNewData(mDatas);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore();
                // Each loaded ad gets listeners and is rendered, whether or not it was inserted.
                for (TTNativeExpressAd ad : ads) {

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
                            Log.d("drawss","onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            // Each ad click is reported through AdCilckedUtil with the value 1.
                            AdCilckedUtil.AdvertisementClicked(mContext, 1);
                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {


                        }
                    });
                    // render() builds the express view that onHolder later attaches to the page.
                    ad.render();

                }
            }
        });
    }

    /**
     * Adapter of the video feed; binds videos, shop ads and draw-feed ads.
     */
    class ListVideoAdapter extends BaseRecAdapter<Item, VideoViewHolder> {
        final HomeGymnasiumVideoActivity activity = HomeGymnasiumVideoActivity.this;


        public ListVideoAdapter(List<Item> list) {
            super(list);
        }

        @Override
        public void onHolder(VideoViewHolder holder, Item item, int position) {
            // Holders are reused, so any express ad view from an earlier binding is removed first.
            holder.flAdVideo.removeAllViews();

            // The row is read from mDatas by position. Its type chooses between a video or shop-ad
            // page and a draw-feed ad page.
            if (mDatas.get(position).getType() == TYPE_COMMON_ITEM) {
                holder.flAdVideo.setVisibility(View.GONE);
                holder.llDetail.setVisibility(View.VISIBLE);
                final HomeFindBean mHomeFindBean = mDatas.get(position).getHomeFindBean();
                // Each page fills the list's height, so the snap helper shows one page per screen.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (item.getHomeFindBean().getVideo() != null && !item.getHomeFindBean().getVideo().equals("")) {
                    holder.videoPlayer.setUp(item.getHomeFindBean().getVideo(),
                            "\u7b2c" + position + "\u4e2a\u89c6\u9891", 0);
                    // Page 0 is started here because the scroll listener starts a video only when
                    // the settled position differs from currentPosition, which begins at 0.
                    if (position == 0) {
                        holder.videoPlayer.startVideo();
                    }
                    // Shop ads take their thumbnail from img; videos take theirs from imgs.
                    if (mHomeFindBean.getIs_adType()) {
                        Glide.with(context).load(item.homeFindBean.getImg()).into(holder.videoPlayer.thumbImageView);
                    } else {
                        Glide.with(context).load(item.homeFindBean.getImgs()).into(holder.videoPlayer.thumbImageView);
                    }
                }
                holder.ivBack.setOnClickListener(v -> HomeGymnasiumVideoActivity.this.finish());

                //write a comment on this video
                holder.tvComment.setOnClickListener(v -> {
                    // Stores this page's counter so sendComment can update it. The position
                    // captured here tells sendComment which video is commented.
                    tvComments = holder.tvComments;
                    CommentPopupWindowHelper.CommentPopupWindowHelper(HomeGymnasiumVideoActivity.this, (content, id, type, uid) -> sendComment(1, id, type, uid, content, position));
                });

                //like
                holder.llAwesomes.setOnClickListener(v -> {
                    // class 1 marks a video like on thumbsUpUser.
                    Map<String, Object> likeMap = new HashMap<>();
                    likeMap.put("id", mHomeFindBean.getId());
                    likeMap.put("class", 1);
                    request("user_video/thumbsUpUser", likeMap, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            LogI("onSuccess: " + response.toString().trim());
                            if (response.get("msg") != null) {
                                String needMsg = response.get("msg").getAsString();
                                showToast(needMsg);
                            } else {
                                showToast(getString(R.string.successful_operation));
                            }
                            // The like is flipped locally after the server accepts it, and the
                            // grid that opened this screen is told.
                            new LikeListener(ListVideoAdapter.this, mHomeFindBean, holder).onSucceed(response);
                        }

                        @Override
                        public void onFailed(JsonObject response) {

                        }
                    });
                });

                //show the comment list
                holder.llComments.setOnClickListener(v -> {
                    // The current comment count is sent as num.
                    Map<String, Object> commentMap = new HashMap<>();
                    commentMap.put("id", mHomeFindBean.getId());
                    commentMap.put("num", mHomeFindBean.getComment_count());
                    request("user_shop/getVideoComment", commentMap, new CommentListListener(ListVideoAdapter.this, holder));
                });
                //follow or unfollow the shop
                holder.tvAttention.setOnClickListener(v -> {
                    Map<String, Object> attentionMap = new HashMap<>();
                    // Shop ads follow the shop, and ordinary items without fic_name follow the
                    // uid. Otherwise a toast is shown and nothing is sent.
                    if (mHomeFindBean.getIs_adType()) {
                        attentionMap.put("type", 1);
                        attentionMap.put("fid", mHomeFindBean.getShop_id());
                    } else if (mHomeFindBean.getFic_name() == null || mHomeFindBean.getFic_name().equals("")) {
                        attentionMap.put("type", 1);
                        attentionMap.put("fid", mHomeFindBean.getUid());

                    } else {
                        showToast("\u8be5\u5546\u6237\u8bbe\u7f6e\u65e0\u6cd5\u5173\u6ce8");
                        return;
                    }

                    request("user_shop/follow", attentionMap, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            showToast(getString(R.string.successful_operation));
                            // is_follow 1 means followed and 2 means not followed. It is flipped
                            // only after the server accepts, and the button style then follows it.
                            if (mHomeFindBean.getIs_follow() == 1) {
                                mHomeFindBean.setIs_follow(2);
                            } else {
                                mHomeFindBean.setIs_follow(1);
                            }
                            if (mHomeFindBean.getIs_follow() == 1) {
                                holder.tvAttention.setText("\u5df2\u5173\u6ce8");
                                holder.tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                                holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                            } else {
                                holder.tvAttention.setText("\u5173\u6ce8");
                                holder.tvAttention.setTextColor(getResources().getColor(R.color.white));
                                holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                            }
                        }

                        @Override
                        public void onFailed(JsonObject response) {

                        }
                    });
                });
                //open the shop page
                holder.ivHeadImg.setOnClickListener(v -> {
                    // Shop ads and items without fic_name open the shop page by shop_id. Other
                    // items only show a toast.
                    if (mHomeFindBean.getIs_adType()) {
                        Intent intent = new Intent(context, BusinessMainActivity.class);
                        intent.putExtra("shopId", mHomeFindBean.getShop_id());
                        startActivity(intent);
                    } else {
                        if (mHomeFindBean.getFic_name() == null || mHomeFindBean.getFic_name().equals("")) {
                            Intent intent = new Intent(context, BusinessMainActivity.class);
                            intent.putExtra("shopId", mHomeFindBean.getShop_id());
                            // The logged URL is not opened; the shop page is.
                            LogI("mineUrl", getString(R.string.h5_chat_url, "https://h5.app-host.example/app/", "sj_my_info.html?id=" + mHomeFindBean.getUid(), ""));
                            startActivity(intent);
                        } else {
                            showToast("\u8be5\u5546\u6237\u8bbe\u7f6e\u65e0\u6cd5\u67e5\u770b");
                        }
                    }
                });

                //follow or unfollow from the ad layout
                holder.tvAdAttention.setOnClickListener(v -> {
                    Map<String, Object> attentionMap = new HashMap<>();
                    // Same rules as tvAttention, but the fic check uses fic_id: null, "-1" or "0"
                    // means none.
                    if (mHomeFindBean.getIs_adType()) {
                        attentionMap.put("type", 1);
                        attentionMap.put("fid", mHomeFindBean.getShop_id());
                    } else if (mHomeFindBean.getFic_id() == null || mHomeFindBean.getFic_id().equals("-1") || mHomeFindBean.getFic_id().equals("0")) {
                        attentionMap.put("type", 1);
                        attentionMap.put("fid", mHomeFindBean.getUid());

                    } else {
                        showToast("\u8be5\u5546\u6237\u8bbe\u7f6e\u65e0\u6cd5\u5173\u6ce8");
                        return;
                    }
                    request("user_shop/follow", attentionMap, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject response) {
                            showToast(getString(R.string.successful_operation));
                            if (mHomeFindBean.getIs_follow() == 1) {
                                mHomeFindBean.setIs_follow(2);
                            } else {
                                mHomeFindBean.setIs_follow(1);
                            }

                            if (mHomeFindBean.getIs_follow() == 1) {
                                holder.tvAdAttention.setText("\u5df2\u5173\u6ce8");
                                holder.tvAdAttention.setTextColor(getResources().getColor(R.color.color_333333));
                                holder.tvAdAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                            } else {
                                holder.tvAdAttention.setText("\u5173\u6ce8");
                                holder.tvAdAttention.setTextColor(getResources().getColor(R.color.white));
                                holder.tvAdAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                            }
                        }

                        @Override
                        public void onFailed(JsonObject response) {

                        }
                    });
                });

                //open the shop page from the ad layout
                holder.ivAdHead.setOnClickListener(v -> {
                    if (mHomeFindBean.getIs_adType()) {
                        Intent intent = new Intent(context, BusinessMainActivity.class);
                        intent.putExtra("shopId", mHomeFindBean.getShop_id());
                        startActivity(intent);
                    } else {
                        // Same fic_id rule as tvAdAttention.
                        if (mHomeFindBean.getFic_id() == null || mHomeFindBean.getFic_id().equals("-1") || mHomeFindBean.getFic_id().equals("0")) {
                            Intent intent = new Intent(context, BusinessMainActivity.class);
                            intent.putExtra("shopId", mHomeFindBean.getShop_id());
                            LogI("mineUrl", getString(R.string.h5_chat_url, "https://h5.app-host.example/app/", "sj_my_info.html?id=" + mHomeFindBean.getUid(), ""));
                            startActivity(intent);
                        } else {
                            showToast("\u8be5\u5546\u6237\u8bbe\u7f6e\u65e0\u6cd5\u67e5\u770b");
                        }
                    }
                });


                //share to WeChat
                holder.llShareNow.setOnClickListener(view -> {
                    runOnUiThread(() -> {
                        // position in onSelect is the chosen row of chooseList, not the feed
                        // position.
                        ChoosePopWindowHelper.popWindow((Activity) context, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                            @Override
                            public void onSelect(String content, int position) {
                                if (BaseApplication.api == null) {
                                    BaseApplication.getInstance().regToWx();
                                }

                                if (!BaseApplication.api.isWXAppInstalled()) {
                                    showToast(getString(R.string.we_chat_share_error));
                                    return;
                                }

                                // Without content, the shop page is shared with the shop name and
                                // img. With content, the activity page is shared with the title
                                // and content.
                                if (mHomeFindBean.getContent().equals("")) {
                                    BaseApplication.getInstance().WXUrlShare("https://h5.app-host.example/app/sj_index.html?id=" + mHomeFindBean.getShop_id(), mHomeFindBean.getShop_name(), mHomeFindBean.getImg(), BitmapFactory.decodeResource(getResources(), R.mipmap.icon), position == 0 ? 0 : 1);
                                } else {
                                    BaseApplication.getInstance().WXUrlShare("https://h5.app-host.example/app/sj_activity_details.html?id=" + mHomeFindBean.getId(), mHomeFindBean.getTitle(), mHomeFindBean.getContent(), BitmapFactory.decodeResource(getResources(), R.mipmap.icon), position == 0 ? 0 : 1);
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    });


                });
                // Passes this item's id to couponsShareClick.
                holder.tvOnClickShare.setOnClickListener(view -> {
                    couponsShareClick(mHomeFindBean.getId());
                });

                holder.llToUse.setOnClickListener(view -> {
                    couponsToUseClick(mHomeFindBean);
                });
                // Shop ads show the ad layout and hide the coupon strip and the player thumbnail.
                if (mHomeFindBean.getIs_adType()) {
                    holder.tvAdTitle.setText(mHomeFindBean.getTitle());
                    holder.tvAdUser.setText(mHomeFindBean.getShop_name());
                    holder.llShareNow.setVisibility(View.VISIBLE);
                    holder.llComment.setVisibility(View.INVISIBLE);
                    holder.llDetail.setVisibility(View.GONE);
                    holder.llAdDetail.setVisibility(View.VISIBLE);
                    holder.llCoupon.setVisibility(View.GONE);
                    holder.videoPlayer.thumbImageView.setVisibility(View.GONE);
                    Glide.with(context).load(mHomeFindBean.getLogo_img()).into(holder.ivAdHead);

                    if (mHomeFindBean.getIs_follow() == 1) {
                        holder.tvAdAttention.setText("\u5df2\u5173\u6ce8");
                        holder.tvAdAttention.setTextColor(getResources().getColor(R.color.color_333333));
                        holder.tvAdAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                    } else {
                        holder.tvAdAttention.setText("\u5173\u6ce8");
                        holder.tvAdAttention.setTextColor(getResources().getColor(R.color.white));
                        holder.tvAdAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                    }
                    // The ad image is shown only when there is no video to play.
                    if (mHomeFindBean.getVideo() != null && !mHomeFindBean.getVideo().equals("")) {
                        holder.ivAdImg.setVisibility(View.GONE);
                    } else {
                        Glide.with(context).load(mHomeFindBean.getImg()).into(holder.ivAdImg);
                        holder.ivAdImg.setVisibility(View.VISIBLE);
                    }
                    // type 2 shows the rediret text in the URL row.
                    if (mHomeFindBean.getType() == 2) {
                        holder.llAdurl.setVisibility(View.VISIBLE);
                        holder.tvAdurl.setText(mHomeFindBean.getRediret());
                    } else {
                        holder.llAdurl.setVisibility(View.GONE);
                    }
                } else {
                    holder.llDetail.setVisibility(View.VISIBLE);
                    holder.llAdDetail.setVisibility(View.GONE);
                    holder.videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
                    // The like icon follows is_thumbs_up.
                    if (mHomeFindBean.isIs_thumbs_up()) {
                        Glide.with(context).load(R.mipmap.awesome_red).into(holder.ivLike);
                    } else {
                        Glide.with(context).load(R.mipmap.awesome_black).into(holder.ivLike);
                    }
                    // The strip shows a coupon that the user holds and has not used. is_used 1
                    // hides it.
                    if (mHomeFindBean.isHave_cheap_ticket() && mHomeFindBean.getIs_used() != 1) {
                        holder.llCoupon.setVisibility(View.VISIBLE);
                        holder.tvAmount.setText(getString(R.string.amount, mHomeFindBean.getCheap_ticket_money()));
                        holder.tvFullReduction.setText(getString(R.string.full_reduction, mHomeFindBean.getCheap_ticket_setting()));
                    } else {
                        holder.llCoupon.setVisibility(View.GONE);
                    }
                    //offer the coupon of the first video once
                    if (isFirstOpen&&position==0){
                        // Uses the same condition as the scroll listener's offer. isFirstOpen is
                        // cleared before the popup is shown, so binding page 0 again does not
                        // offer the coupon twice.
                        if (mHomeFindBean.isShow_cheap_ticket()&&!mHomeFindBean.isHave_cheap_ticket()){
                            isFirstOpen = false;
                            showPopupWindow(couponPopupWindow(mHomeFindBean, holder.llCoupon, mHomeFindBean.getId(), position), Gravity.CENTER);
                            holder.tvAmount.setText(getString(R.string.amount, mHomeFindBean.getCheap_ticket_money()));
                            holder.tvFullReduction.setText(getString(R.string.full_reduction, mHomeFindBean.getCheap_ticket_setting()));
                        }
                    }


                    holder.tvTitle.setText(mHomeFindBean.getContent());
                    holder.tvLikes.setText(getString(R.string.number, mHomeFindBean.getThumbs_up()));
                    holder.tvComments.setText(getString(R.string.number, mHomeFindBean.getComment_count()));

                    // The address is a plain concatenation of province, city, area, street and
                    // shop address.
                    holder.tvShopAddress.setText(mHomeFindBean.getProvince() + mHomeFindBean.getCity() + mHomeFindBean.getArea() + mHomeFindBean.getStreet() + mHomeFindBean.getShop_address());
                    holder.tvBusinessHours.setText("\u8425\u4e1a\u65f6\u95f4\uff1a" + mHomeFindBean.getBusiness_start_time() + '-' + mHomeFindBean.getBusiness_end_time());
                    holder.tvShopBilling.setText("\uffe5" + mHomeFindBean.getShika() + "/\u65f6");

                    //QR code that starts a workout at this shop when scanned
                    Log.i("GymnasiumVideoActivity", "HmoeVideoBeanToHomeFindBean: " + WebSocketService.clientId);
                    // The QR text appends to the shop's qrcode_url the socket client id, a
                    // message, type=1, the shop id and getToken(). type=1 is the value that the
                    // receiver and onMessage act on.
                    imgQRcode = mHomeFindBean.getQrcode_url() + "&user_id=" +
                            WebSocketService.clientId+"&msg="+"\u626b\u7801\u6210\u529f\u5f00\u59cb\u8fd0\u52a8"+"&content="+"\u626b\u7801\u6210\u529f\u5f00\u59cb\u8fd0\u52a8&type=1&shopId="+mHomeFindBean.getShop_id()+ "&token=" + getToken();
                    // Encoded by CodeUtils as a 500 by 500 bitmap with the app icon as a logo,
                    // then loaded into the holder's image.
                    Bitmap bitmap = CodeUtils.createImage(imgQRcode, 500, 500,
                            BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
                    Glide.with(HomeGymnasiumVideoActivity.this).load(bitmap).into(holder.ivShopQRcode);


                    // Without fic_name, the shop's logo, name and follow button are shown. With
                    // fic_name, the fic image and name are shown and the follow button is not
                    // restyled.
                    if (mHomeFindBean.getFic_name() == null || mHomeFindBean.getFic_name().equals("")) {
                        Glide.with(context).load(mHomeFindBean.getLogo_img()).into(holder.ivHeadImg);
                        holder.tvUserName.setText(mHomeFindBean.getShop_name());

                        if (mHomeFindBean.getIs_follow() == 1) {
                            holder.tvAttention.setText("\u5df2\u5173\u6ce8");
                            holder.tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                            holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                        } else {
                            holder.tvAttention.setText("\u5173\u6ce8");
                            holder.tvAttention.setTextColor(getResources().getColor(R.color.white));
                            holder.tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                        }
                    } else {
                        Glide.with(context).load(mHomeFindBean.getFic_img()).into(holder.ivHeadImg);
                        holder.tvUserName.setText(mHomeFindBean.getFic_name());

                    }
                    // Restores the views that the ad layout hid, since this holder may have shown
                    // a shop ad before.
                    holder.llUser.setVisibility(View.VISIBLE);
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.llShareNow.setVisibility(View.INVISIBLE);
                    holder.llComment.setVisibility(View.VISIBLE);
                    holder.ivAdImg.setVisibility(View.GONE);
                    holder.llAdurl.setVisibility(View.GONE);
                }
            } else if (mDatas.get(position).getType() == TYPE_AD_ITEM) {
                // Draw-feed ad pages hide every detail view and show only the ad frame.
                isCSJAdVisibility(holder, false);
                TTNativeExpressAd childAd = mDatas.get(position).getAd();
                // The ad's express view exists after render() in loadExpressDrawNativeAd.
                View expressAdView = childAd.getExpressAdView();
                holder.flAdVideo.removeAllViews();
                holder.flAdVideo.addView(expressAdView);
            }
        }

        /**
         * true shows the detail views and hides the ad frame; false does the reverse.
         */
        private void isCSJAdVisibility(VideoViewHolder holder, boolean isVisibility) {
            holder.videoPlayer.thumbImageView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llDetail.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llAdurl.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llComment.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.tvTitle.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llShareNow.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.ivAdImg.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.llCoupon.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            holder.flAdVideo.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            // Every row, of any kind, uses this same item layout.
            return new VideoViewHolder(getViewByRes(R.layout.item_gymnasium_video));
        }

    }

    /**
     * View holder of one feed page.
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;
        public MyVideoPlayer videoPlayer;
        public TextView tvTitle,tvAdTitle, tvComment;
        public LinearLayout llAwesomes;
        public TextView tvLikes;
        public ImageView ivLike;
        public LinearLayout llComments;
        public TextView tvComments;
        public ImageView ivHeadImg,ivAdHead;
        public TextView tvUserName,tvAdUser;
        public TextView tvAttention,tvAdAttention;
        public LinearLayout llCoupon;
        private LinearLayout llShareNow, llToUse, llComment, llAdurl,llUser,llDetail,llShopDetail,llAdDetail;
        private ImageView ivAdImg, ivBack, ivShopQRcode;
        /**
         * Holds a draw-feed ad's express view. onHolder empties it on each binding.
         */
        private FrameLayout flAdVideo;
        private TextView tvAdurl, tvShopAddress, tvBusinessHours, tvShopBilling, tvAmount, tvFullReduction, tvOnClickShare;

        /**
         * Looks up the views of both the video layout and the ad layout; onHolder picks which are
         * visible.
         */
        public VideoViewHolder(View view) {
            super(view);
            this.rootView = view;
            videoPlayer = view.findViewById(R.id.video_player);
            tvTitle = view.findViewById(R.id.tv_title);
            tvAdTitle = view.findViewById(R.id.tv_ad_title);
            tvComment = view.findViewById(R.id.tv_comment);
            llAwesomes = view.findViewById(R.id.ll_awesomes);
            tvLikes = view.findViewById(R.id.tv_likes);
            ivLike = view.findViewById(R.id.iv_like);
            llComments = view.findViewById(R.id.ll_comments);
            tvComments = view.findViewById(R.id.tv_comments);
            ivHeadImg = view.findViewById(R.id.iv_head_img);
            ivAdHead = view.findViewById(R.id.iv_ad_head);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvAdUser = view.findViewById(R.id.tv_ad_use);
            tvAttention = view.findViewById(R.id.tv_attention);
            tvAdAttention = view.findViewById(R.id.tv_ad_attention);
            llCoupon = view.findViewById(R.id.ll_coupon);
            llShareNow = view.findViewById(R.id.ll_share_now);
            llToUse = view.findViewById(R.id.ll_to_use);
            llComment = view.findViewById(R.id.ll_comment);
            ivAdImg = view.findViewById(R.id.iv_adImg);
            tvAdurl = view.findViewById(R.id.tv_adurl);
            llAdurl = view.findViewById(R.id.ll_adurl);
            flAdVideo = view.findViewById(R.id.fl_ad_video);
            llUser = view.findViewById(R.id.ll_user);
            llDetail = view.findViewById(R.id.ll_detail);
            llShopDetail = view.findViewById(R.id.ll_shop_detail);
            llAdDetail = view.findViewById(R.id.ll_ad_detail);
            ivBack = view.findViewById(R.id.iv_back);
            tvShopAddress = view.findViewById(R.id.tv_shop_address);
            tvBusinessHours = view.findViewById(R.id.tv_business_hours);
            tvShopBilling = view.findViewById(R.id.tv_shop_billing);
            ivShopQRcode = view.findViewById(R.id.iv_shop_QRcode);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvFullReduction = view.findViewById(R.id.tv_full_reduction);
            tvOnClickShare = view.findViewById(R.id.tv_on_click_share);
        }
    }

    /**
     * Copies the requested HomeVideoBean into a HomeFindBean for the feed.
     */
    private void HmoeVideoBeanToHomeFindBean() {
        // Runs when the getVideo response arrives. The result waits in mHomeFindBean until the
        // first page is built, unless that page came first (the caller then adds it).
        mHomeFindBean = new HomeFindBean();
        Log.i(TAG, "HmoeVideoBeanToHomeFindBean: " + mHomeVideoBean.getId());

        mHomeFindBean.setId(mHomeVideoBean.getId());
        mHomeFindBean.setType(mHomeVideoBean.getType());
        mHomeFindBean.setUid(mHomeVideoBean.getUid());
        mHomeFindBean.setContent(mHomeVideoBean.getContent());
        mHomeFindBean.setVideo(mHomeVideoBean.getVideo());
        // The first entry of imgs becomes the thumbnail, so the list must hold at least one entry.
        mHomeFindBean.setImgs(mHomeVideoBean.getImgs().get(0));
        mHomeFindBean.setThumbs_up(mHomeVideoBean.getThumbs_up());
        mHomeFindBean.setComment_count(mHomeVideoBean.getComment_count());


        // A fic_name sets fic_id to "1", so the fic_id checks of the ad layout agree with the
        // fic_name checks of the video layout.
        if (mHomeVideoBean.getFic_name() != null) {
            mHomeVideoBean.setFic_id("1");
        }
        mHomeFindBean.setFic_id(mHomeVideoBean.getFic_id());
        mHomeFindBean.setFic_img(mHomeVideoBean.getFic_img());
        mHomeFindBean.setFic_name(mHomeVideoBean.getFic_name());

        mHomeFindBean.setShop_name(mHomeVideoBean.getShop_name());
        mHomeFindBean.setShop_id(mHomeVideoBean.getShop_id());
        mHomeFindBean.setLogo_img(mHomeVideoBean.getLogo_img());
        mHomeFindBean.setIs_thumbs_up(mHomeVideoBean.isIs_thumbs_up());
        // The boolean follow state maps to 1 for followed and 2 for not followed, the codes that
        // the follow buttons flip.
        mHomeFindBean.setIs_follow(mHomeVideoBean.isIs_follow() ? 1 : 2);

        mHomeFindBean.setProvince(mHomeVideoBean.getProvince());
        mHomeFindBean.setCity(mHomeVideoBean.getCity());
        mHomeFindBean.setArea(mHomeVideoBean.getArea());
        mHomeFindBean.setStreet(mHomeVideoBean.getStreet());
        mHomeFindBean.setShop_address(mHomeVideoBean.getShop_address());
        mHomeFindBean.setBusiness_start_time(mHomeVideoBean.getBusiness_start_time());
        mHomeFindBean.setBusiness_end_time(mHomeVideoBean.getBusiness_end_time());
        mHomeFindBean.setShika(mHomeVideoBean.getShika());

        Log.i(TAG, "HmoeVideoBeanToHomeFindBean-urlQRcode: "+urlQRcode);
        mHomeFindBean.setQrcode_url(mHomeVideoBean.getQrcode_url());
        Log.i(TAG, "HmoeVideoBeanToHomeFindBean-detail: "+mHomeFindBean.getShop_address()+ "  "+mHomeFindBean.getBusiness_start_time()+"  "+mHomeFindBean.getShika() + "  " +mHomeFindBean.getQrcode_url());

        // Coupon fields are copied so the scroll listener and onHolder can offer or show this
        // video's coupon.
        mHomeFindBean.setCheap_ticket_id(mHomeVideoBean.getCheap_ticket_id());
        mHomeFindBean.setShow_cheap_ticket(mHomeVideoBean.isShow_cheap_ticket());
        mHomeFindBean.setHave_cheap_ticket(mHomeVideoBean.isHave_cheap_ticket());
        mHomeFindBean.setIs_used(mHomeVideoBean.getIs_used());
        mHomeFindBean.setCheap_ticket_num(mHomeVideoBean.getCheap_ticket_num());
        mHomeFindBean.setCheap_ticket_money(mHomeVideoBean.getCheap_ticket_money());
        mHomeFindBean.setCheap_ticket_setting(mHomeVideoBean.getCheap_ticket_setting());

        mHomeFindBean.setUrl(mHomeVideoBean.getUrl());

    }

    private void initSocketClient() {
        // user_id in the URL is nowTime, the setup time in ms.
        String url = "wss://203.0.113.10:2000?www=app"+"&user_id="+nowTime;
        URI uri = URI.create(url);
        Log.i(TAG, "url\uff1a" + url);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                Log.i(TAG, "WebSocketService\u6536\u5230\u7684\u6d88\u606f\uff1a" + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A login message carries the client_id, which is kept in clientId.
                    if(jsonObject.get("type").toString().equals("login")) {
                        Log.i(TAG, "HmoeVideoBeanToHomeFindBean22: " + jsonObject.get("client_id"));
                        clientId = jsonObject.get("client_id").toString();
                    }
                    Log.i(TAG, "type: "+jsonObject.get("type").toString());
                    // Type 1 opens the order page with getToken() appended, as the broadcast
                    // receiver does without the token, and closes the feed.
                    if(jsonObject.get("type").toString().equals("1")) {
                        idQRcode = jsonObject.get("order_id").toString();
                        Intent intents = new Intent(HomeGymnasiumVideoActivity.this, WebViewActivity.class);
                        intents.putExtra("url","https://h5.app-host.example/app/sj_motion_detail.html?id="+ idQRcode +"&pay_card=1"+"&token="+getToken());
                        startActivity(intents);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "WebSocket \u8fde\u63a5\u6210\u529f");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "onClose() \u8fde\u63a5\u65ad\u5f00_reason\uff1a" + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError() \u8fde\u63a5\u51fa\u9519\uff1a" + ex.getMessage());
            }
        };
        // Connecting starts as soon as the client is built.
        connect();
    }


    private void connect() {
        // Each call starts a new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    //connectBlocking blocks, so it runs off the main thread
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void sendMsg(String msg) {
        // Does nothing without a client. Errors from send are caught and printed.
        if (null != client) {
            Log.i(TAG, "\u53d1\u9001\u7684\u6d88\u606f\uff1a" + msg);
            try {
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void closeConnect() {
        // A failing close is printed and still leaves client null, so a second call skips the
        // close.
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }



}
