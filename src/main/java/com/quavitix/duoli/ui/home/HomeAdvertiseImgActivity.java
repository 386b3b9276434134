/*
 * Shows one advertisement as a full-screen image with its shop's logo, name, follow state and
 * title, all loaded from "user_shop/getNewAdvertis" using the id passed in the launching intent.
 * mHomeVideoBean is filled by that load and read by every click path in onViewClicked, which the
 * binding class calls for three views: one opens the shop page, one toggles following, and one
 * shares the ad to WeChat. A share first calls "user_shop/advertisShare", keeps the reward data in
 * mRedEnvelopeBean, then asks the user for a target and hands a freshly loaded bitmap to
 * BaseApplication. The outcome comes back later as a WeiXin event through EventBus, which is
 * registered in initView and unregistered in onDestroy. A successful share with a reward then
 * opens a centered popup while the window behind it is dimmed.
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

public class HomeAdvertiseImgActivity extends BaseActivity {

    /**
     * Stays null until getNewAdvertis succeeds, and onViewClicked returns early while it is null.
     */
    private HomeVideoBean mHomeVideoBean;
    /**
     * The position of each label in this list becomes the select value in onSelect, so index 0 is
     * the friends target and index 1 the circle target.
     */
    private List<String> chooseList = new ArrayList<>();
    /**
     * Holds the most recently shown popup; the close buttons inside sharePopupWindow's view
     * dismiss whatever this field points to when they are clicked.
     */
    private PopupWindow popupWindow;
    /**
     * Reward data from the last advertisShare response; onEventMainThread reads it to decide
     * whether to show the reward popup.
     */
    private RedEnvelopeBean mRedEnvelopeBean;
    /**
     * These view fields are set by HomeAdvertiseImgActivity_ViewBinding and set back to null by
     * its unbind.
     */
    ImageView ivBackground;
    TextView tvTitle;
    ImageView ivHeadImg;
    TextView tvUserName;
    TextView tvAttention;
    LinearLayout llShareNow;
    /**
     * Ad id from the intent; 0 means the extra was absent, and initData treats that as an error.
     */
    private int Id;

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Registration here is paired with the unregister call in onDestroy, so share events are
        // only received while this screen exists.
        EventBus.getDefault().register(this);

        setBackground(Color.TRANSPARENT);
        setTitle("");

        Id = getIntent().getIntExtra("videoId", 0);

        // The order of these two adds fixes which share target each popup position maps to.
        chooseList.add(getString(R.string.share_to_we_chat_frends));
        chooseList.add(getString(R.string.share_on_we_chat_circle_of_frends));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initData() {


        // With no id nothing is requested, so mHomeVideoBean stays null and every click on the
        // screen is ignored.
        if (Id == 0) {
            showToast(getString(R.string.error));
        } else {

            Map<String, Object> params = new HashMap<>();

            params.put("id", Id);

            request("user_shop/getNewAdvertis", params, new OnDZHttpListener() {
                @Override
                public void onSucceed(JsonObject jsonObject) {
                    LogI("onSucceed: " + jsonObject);

                    // Expects "data" to be a JSON object; the logo and image URLs from it go
                    // straight to Glide.
                    mHomeVideoBean = mGson.fromJson(jsonObject.get("data").getAsJsonObject(), HomeVideoBean.class);

                    Glide.with(HomeAdvertiseImgActivity.this).load(mHomeVideoBean.getLogo_img()).into(ivHeadImg);
                    Glide.with(HomeAdvertiseImgActivity.this).load(mHomeVideoBean.getImg()).into(ivBackground);

                    tvUserName.setText(mHomeVideoBean.getShop_name());
                    tvUserName.setTextColor(getResources().getColor(R.color.colorBlack));
                    // The same ternary appears in the follow callback, so both places show the
                    // same label for a given is_follow value.
                    tvAttention.setText(getString(mHomeVideoBean.isIs_follow() ? R.string.followed : R.string.attention));
                    setTitle(mHomeVideoBean.getTitle() + "");
                    tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                @Override
                public void onFailed(JsonObject jsonObject) {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onViewClicked(View view) {
        // Before the ad has loaded there is no shop to open or follow and nothing to share.
        if (mHomeVideoBean == null) {
            return;
        }
        // Only the three ids wired up by the binding class arrive here; any other id falls through
        // the switch and does nothing.
        switch (view.getId()) {
            case R.id.iv_head_img:

                Intent intent = new Intent(this, BusinessMainActivity.class);
                intent.putExtra("shopId", mHomeVideoBean.getShop_id());
                startActivity(intent);

                break;
            case R.id.tv_attention:

                Map<String, Object> params = new HashMap<>();
                // The shop id from the loaded ad is sent as fid, so the shop followed is the one
                // whose logo is shown.
                params.put("type", 1);
                params.put("fid", mHomeVideoBean.getShop_id());

                request("user_shop/follow", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        // The response body is not read; the local flag is flipped, so the label
                        // follows the client's own record of the follow state.
                        mHomeVideoBean.setIs_follow(!mHomeVideoBean.isIs_follow());

                        tvAttention.setText(getString(mHomeVideoBean.isIs_follow() ? R.string.followed : R.string.attention));

                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });

                break;
            case R.id.ll_share_now:

                Map<String, Object> params1 = new HashMap<>();
                // The share request uses the intent id rather than a field of the loaded bean.
                params1.put("id", Id);

                request("user_shop/advertisShare", params1, new OnDZHttpListener() {

                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        LogI("onSuccess:" + jsonObject);

                        // Stored before the WeChat checks so the later share event can show the
                        // reward even though the popup is opened from this callback.
                        mRedEnvelopeBean = mGson.fromJson(jsonObject.get("data"), RedEnvelopeBean.class);

                        //微信分享相关
                        if (BaseApplication.api == null) {
                            BaseApplication.getInstance().regToWx();
                        }
                        //检测是否安装了微信
                        if (!BaseApplication.api.isWXAppInstalled()) {
                            showToast(getString(R.string.we_chat_share_error));
                            return;
                        } else {
                            // The choice popup opens at the bottom, and nothing is shared until
                            // the user picks an entry.
                            ChoosePopWindowHelper.popWindow(HomeAdvertiseImgActivity.this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {

                                        @Override
                                        public void onSelect(String text, int select) {
                                            // Checked again at selection time because the popup
                                            // can stay open while the app state changes.
                                            if (BaseApplication.api == null) {
                                                BaseApplication.getInstance().regToWx();
                                            }
                                            //检测是否安装了微信
                                            if (!BaseApplication.api.isWXAppInstalled()) {
                                                showToast(getString(R.string.we_chat_share_error));
                                                return;
                                            }
                                            // The ad image doubles as the share picture or
                                            // thumbnail, so without a URL there is nothing to
                                            // send.
                                            if (TextUtils.isEmpty(mHomeVideoBean.getImg())) {
                                                showToast("null url");
                                                return;
                                            }

                                            // Loads a new bitmap with both memory and disk caching
                                            // turned off, into a CustomTarget so the bitmap goes
                                            // to the share call instead of into a view.
                                            Glide.with(HomeAdvertiseImgActivity.this)
                                                    .asBitmap()
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .load(mHomeVideoBean.getImg())
                                                    .into(new CustomTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                            // Type 1 shares the bitmap as an image and type 2
                                                            // shares the redirect link with the title, content
                                                            // and bitmap as thumbnail; for any other type
                                                            // nothing is shared, but the log line still runs.
                                                            if (mHomeVideoBean.getType() == 1) {
                                                                // Maps position to target: select 0 gives 0 and any
                                                                // other position, e.g. 1, gives 1.
                                                                BaseApplication.getInstance().WXImageShare(resource, select == 0 ? 0 : 1);
                                                            } else if (mHomeVideoBean.getType()==2) {
                                                                BaseApplication.getInstance().WXUrlShare(mHomeVideoBean.getRediret(),
                                                                        mHomeVideoBean.getTitle(), mHomeVideoBean.getContent(),
                                                                        resource, select == 0 ? 0 : 1);
                                                            }
                                                            Log.i("share1", "分享跳转成功 ");
                                                        }
                                                        @Override
                                                        public void onLoadCleared(Drawable placeholder) {

                                                        }
                                                    });


                                        }

                                        // Logs only; dismissing the choice popup does not cancel a
                                        // share already started.
                                        @Override
                                        public void onDismiss() {
                                            Log.i("share1", "分享跳转失败 ");
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void onFailed(JsonObject jsonObject) {

                    }
                });

                break;
        }
    }

    /**
     * Only a WeiXin event triggers this method; its type and errCode come from that event object.
     */
    @Subscribe
    public void onEventMainThread(WeiXin event) {
        Log.i("share_event", "收到eventbus请求 type:" + event.getType());
        // Only a share WeChat reports as done (type 2, errCode 0) shows the toast and the reward
        // popup. The popup needs mRedEnvelopeBean from this screen's advertisShare response, which a
        // share done on another screen leaves unset.
        if (event.getType() == 2 && event.getErrCode() == 0) {
            showToast(getString(R.string.share_success));
            if (mRedEnvelopeBean != null && mRedEnvelopeBean.isShow()) {
                showPopupWindow(sharePopupWindow(),Gravity.CENTER);
            }

        }
    }

    /**
     * Shorthand that sizes the popup to its content.
     */
    private void showPopupWindow(View view, int gravity) {
        showPopupWindow(view, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPopupWindow(View view, int gravity, int width, int height) {

        // A new PopupWindow replaces the field each time, and the view's close buttons then
        // dismiss this latest one.
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // With focusable set, a background drawable lets a back press or an outside touch dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);

        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the activity window to 0.7 while the popup shows; the dismiss listener below
        // restores 1.0 whichever way the popup closes.
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);

        popupWindow.setOnDismissListener(() -> {
            attributes.alpha = 1.f;
            getWindow().setAttributes(attributes);
        });

    }

    private View sharePopupWindow() {

        // llShareNow only supplies layout parameters for inflation; attachToRoot is false, so the
        // view is not added to it.
        View rootView = getLayoutInflater().inflate(R.layout.popupwindow_share, llShareNow, false);

        TextView tv_share_success_reward = rootView.findViewById(R.id.tv_share_success_reward);
        TextView tv_share_success_reward_tip = rootView.findViewById(R.id.tv_share_success_reward_tip);

        // Both texts format the same money value; this needs mRedEnvelopeBean to be non-null,
        // which the event handler checks before calling.
        tv_share_success_reward.setText(getString(R.string.share_success_reward,mRedEnvelopeBean.getMoney()));
        tv_share_success_reward_tip.setText(getString(R.string.share_success_reward_tip,mRedEnvelopeBean.getMoney()));

        // Both buttons only dismiss, and the isShowing check skips dismiss when the popup is
        // already closed.
        rootView.findViewById(R.id.iv_i_know).setOnClickListener(view -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        rootView.findViewById(R.id.iv_share_close).setOnClickListener(view -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        return rootView;
    }
}
