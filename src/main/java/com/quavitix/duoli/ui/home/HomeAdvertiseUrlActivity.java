/*
 * Shows one advertisement, looked up by the id passed in the "videoId" extra. initData posts that
 * id to user_shop/getNewAdvertis, keeps the result in mHomeVideoBean and fills in the shop logo,
 * background image, shop name, follow button, title and redirect text. Taps on the logo, follow
 * button and share row all go to onViewClicked, which does nothing until that bean exists. Sharing
 * first asks user_shop/advertisShare for a reward bean. It then lets the user pick a WeChat
 * target, loads the ad image as a bitmap and passes it to the application's WeChat share helpers.
 * The share result comes back later as an EventBus event, which can open a reward popup; the
 * subscription starts in initView and ends in onDestroy.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeVideoBean;
import com.quavitix.duoli.bean.RedEnvelopeBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.utils.ChoosePopWindowHelper;
import com.quavitix.duoli.utils.OnProductPopLinster;
import com.quavitix.duoli.utils.WeiXin;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeAdvertiseUrlActivity extends BaseActivity {
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_head_img)
    ImageView ivHeadImg;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.ll_share_now)
    LinearLayout llShareNow;
    @BindView(R.id.tv_adurl)
    TextView tvAdurl;
    @BindView(R.id.ll_adurl)
    LinearLayout llAdurl;

    /**
     * Set only by a successful getNewAdvertis response and null until then. onViewClicked checks
     * this null to decide whether any tap is handled.
     */
    private HomeVideoBean mHomeVideoBean;
    /**
     * Set by the advertisShare response. The share-result handler reads it to decide whether to
     * show the reward popup, and sharePopupWindow reads the money from it.
     */
    private RedEnvelopeBean mRedEnvelopeBean;
    /**
     * Holds the most recently shown popup, so the buttons inflated in sharePopupWindow can dismiss
     * it.
     */
    private PopupWindow popupWindow;
    /**
     * Filled in initView with two labels. The chooser index maps to the WeChat scene: index 0
     * becomes scene 0 and any other index becomes scene 1.
     */
    private List<String> chooseList = new ArrayList<>();
    /**
     * Ad id from the launching intent. Both the load request and the share request send it.
     */
    private int Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_url;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setBackground(Color.TRANSPARENT);
        setTitle("");

        // Falls back to 0 when the extra is missing, and initData then stops with an error toast
        // instead of sending a request.
        Id = getIntent().getIntExtra("videoId", 0);

        // The order of these two labels matters, because onSelect turns position 0 into scene 0
        // and position 1 into scene 1.
        chooseList.add(getString(R.string.share_to_we_chat_frends));
        chooseList.add(getString(R.string.share_on_we_chat_circle_of_frends));
    }

    @Override
    protected void initData() {
        if (Id == 0) {
            showToast(getString(R.string.error));
            return;
        } else {
            final Map<String, Object> map = new HashMap<>();
            map.put("id", Id);
            request("user_shop/getNewAdvertis", map, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject jsonObject) {
                    LogI("onSucceed: " + jsonObject);
                    // Expects a "data" object in the response. Every view filled below comes from
                    // this bean.
                    mHomeVideoBean = mGson.fromJson(jsonObject.get("data").getAsJsonObject(), HomeVideoBean.class);
                    Glide.with(HomeAdvertiseUrlActivity.this).load(mHomeVideoBean.getLogo_img()).into(ivHeadImg);
                    Glide.with(HomeAdvertiseUrlActivity.this).load(mHomeVideoBean.getImg()).into(ivBackground);

                    tvUserName.setText(mHomeVideoBean.getShop_name());

                    // The follow flag sets the text, text colour and background together: grey on
                    // light grey when followed, white on red when not. The follow callback in
                    // onViewClicked uses the same pairs.
                    if (mHomeVideoBean.isIs_follow()) {
                        tvAttention.setText("已关注");
                        tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                        tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                    } else {
                        tvAttention.setText("关注");
                        tvAttention.setTextColor(getResources().getColor(R.color.white));
                        tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                    }
                    // Joining with "" turns a null title into the text "null" instead of passing
                    // null to setTitle.
                    setTitle("" + mHomeVideoBean.getTitle());
                    tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvAdurl.setText(mHomeVideoBean.getRediret());
                }

                @Override
                public void onFailed(JsonObject failed) {

                }
            });
        }
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * One handler serves three views and picks the action by view id. The binding class attaches
     * it to each of them through a debouncing listener.
     */
    @OnClick({R.id.iv_head_img, R.id.tv_attention, R.id.ll_share_now})
    public void onViewClicked(View view) {
        // Before the ad has loaded (or with no id to load) there is no shop to open or follow and
        // nothing to share.
        if (mHomeVideoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_head_img:
                Intent intentBusiness = new Intent(HomeAdvertiseUrlActivity.this, BusinessMainActivity.class);
                intentBusiness.putExtra("shopId", mHomeVideoBean.getShop_id());
                startActivity(intentBusiness);
                break;
            case R.id.tv_attention:
                Map<String, Object> map = new HashMap<>();
                // The same type-1 request goes out whether or not the shop is already followed.
                // The success callback flips the local flag; it does not read a state from the
                // response.
                map.put("type", 1);
                map.put("fid", mHomeVideoBean.getShop_id());
                request("user_shop/follow", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        // Flips the flag first and then restyles from the new value. For example,
                        // true becomes false, so the button shows R.string.attention in white on
                        // red.
                        mHomeVideoBean.setIs_follow(!mHomeVideoBean.isIs_follow());
                        tvAttention.setText(getString(mHomeVideoBean.isIs_follow() ? R.string.followed : R.string.attention));
                        if (mHomeVideoBean.isIs_follow()) {
                            tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                            tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                        } else {
                            tvAttention.setTextColor(getResources().getColor(R.color.white));
                            tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                        }
                    }

                    @Override
                    public void onFailed(JsonObject failed) {

                    }
                });
                break;
            case R.id.ll_share_now:
                Map<String, Object> mMap = new HashMap<>();
                // The share request carries the ad id, not the shop id used by the follow request.
                mMap.put("id", Id);
                request("user_shop/advertisShare", mMap, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        HomeAdvertiseUrlActivity.this.LogI("onSuccess:" + jsonObject);
                        // Stored before the WeChat checks, so the later share-result event can
                        // read it even if the share is never sent.
                        mRedEnvelopeBean = mGson.fromJson(jsonObject.get("data"), RedEnvelopeBean.class);

                        // Registers the WeChat API on demand when the application has none. The
                        // same check runs again inside onSelect, because the selection happens
                        // later.
                        if (BaseApplication.api == null) {
                            BaseApplication.getInstance().regToWx();
                        }
                        // 判断是否安装微信
                        if (!BaseApplication.api.isWXAppInstalled()) {
                            showToast(getString(R.string.we_chat_share_error));
                            return;
                        }
                        // Opens a bottom chooser with the two chooseList labels. onSelect receives
                        // the chosen label and its index.
                        ChoosePopWindowHelper.popWindow(HomeAdvertiseUrlActivity.this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                            @Override
                            public void onSelect(String list, final int position) {
                                if (BaseApplication.api == null) {
                                    BaseApplication.getInstance().regToWx();
                                }
                                if (!BaseApplication.api.isWXAppInstalled()) {
                                    showToast(getString(R.string.we_chat_share_error));
                                    return;
                                }
                                // Both share types use the ad image bitmap, so an empty image URL
                                // stops the share before anything is loaded.
                                if (TextUtils.isEmpty(mHomeVideoBean.getImg())) {
                                    showToast("null url");
                                    return;
                                }
                                // Fetches the image fresh, bypassing the memory and disk caches,
                                // into a CustomTarget so the result arrives as a Bitmap rather
                                // than going into a view.
                                Glide.with(HomeAdvertiseUrlActivity.this).asBitmap().skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .load(mHomeVideoBean.getImg())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                // Type 1 shares the bitmap itself. Type 2 shares the
                                                // redirect link with the title, content and bitmap.
                                                // Any other type shares nothing but still logs.
                                                // Position 1, for example, gives scene 1.
                                                if (mHomeVideoBean.getType() == 1) { //图片
                                                    BaseApplication.getInstance().WXImageShare(resource, position == 0 ? 0 : 1);
                                                } else if (mHomeVideoBean.getType() == 2) { //连接
                                                    BaseApplication.getInstance().WXUrlShare(mHomeVideoBean.getRediret(), mHomeVideoBean.getTitle(), mHomeVideoBean.getContent(), resource, position == 0 ? 0 : 1);
                                                }
                                                Log.i("share1", "分享跳转成功 ");
                                            }

                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {

                                            }
                                        });
                            }

                            @Override
                            public void onDismiss() {
                                Log.i("share1", "分享跳转失败 ");
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject failed) {

                    }
                });
                break;
        }
    }

    /**
     * Only type 2 events with errCode 0 count as a finished share. The reward popup shows only when
     * this screen's share response came and its bean has isShow set.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType());
        if (weiXin.getType() == 2 && weiXin.getErrCode() == 0) {
            showToast(getString(R.string.share_success));
            if (mRedEnvelopeBean != null && mRedEnvelopeBean.isShow()) {
                // Only reached when mRedEnvelopeBean is non-null, which sharePopupWindow relies on
                // when it reads the money.
                showPopupWindow(sharePopupWindow(), Gravity.CENTER);
            }
        }
    }

    /**
     * Convenience overload that sizes the popup to its content.
     */
    private void showPopupWindow(View layout, int gravity) {
        showPopupWindow(layout, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a new PopupWindow on every call and replaces the field, so the dismiss buttons always
     * act on the newest popup.
     */
    private void showPopupWindow(View layout, int gravity, int popupWidth, int popupHeight) {
        popupWindow = new PopupWindow(layout, popupWidth, popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);

        //设置背景色
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        //监听窗口关闭事件，当窗口关闭时，恢复透明度
        popupWindow.setOnDismissListener(() -> {
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });
    }

    /**
     * Inflates with llShareNow as parent only for layout params (attach is false). Both reward
     * texts format mRedEnvelopeBean's money, so it must be non-null. Both buttons just close the
     * popup.
     */
    private View sharePopupWindow() {
        View layout = getLayoutInflater().inflate(R.layout.popupwindow_share, llShareNow, false);
        TextView tvSuccessReward = layout.findViewById(R.id.tv_share_success_reward);
        TextView tvSuccessRewardTip = layout.findViewById(R.id.tv_share_success_reward_tip);
        tvSuccessReward.setText(getString(R.string.share_success_reward, mRedEnvelopeBean.getMoney()));
        tvSuccessRewardTip.setText(getString(R.string.share_success_reward_tip, mRedEnvelopeBean.getMoney()));
        layout.findViewById(R.id.iv_i_know).setOnClickListener(v -> {
            // The isShowing check keeps a second tap from dismissing an already closed popup.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.iv_share_close).setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        return layout;
    }
}
