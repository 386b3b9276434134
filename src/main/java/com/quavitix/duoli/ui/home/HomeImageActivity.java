/*
 * Shows one shop advertisement, picked by the "Id" intent extra, and lets the user open the shop,
 * follow it or share the ad to WeChat. initData loads the ad from user_shop/getAdvertis into
 * mHomeCollarRedEnvelopeBean and fills the background, logo, shop name, follow label and title.
 * The view binding sends taps on the logo, follow label and share row to onViewClicked. The
 * activity registers with EventBus in initView and unregisters in onDestroy. A WeiXin event for a
 * completed share may open a reward popup built from mRedEnvelopeBean, which the advertisShare
 * request fills in.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeCollarRedEnvelopeBean;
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

public class HomeImageActivity extends BaseActivity {

    ImageView ivBackground;
    TextView tvTitle;
    ImageView ivHeadImg;
    TextView tvUserName;
    TextView tvAttention;
    LinearLayout llShareNow;
    
    /**
     * Ad id read from the intent in initView; it stays 0 when the extra is missing, and initData
     * then stops before any request. The same id is sent again with advertisShare.
     */
    private int Id;
    /**
     * Null until getAdvertis succeeds; every click case and both share scenes read it.
     */
    private HomeCollarRedEnvelopeBean mHomeCollarRedEnvelopeBean;
    /**
     * Filled by a successful advertisShare call; onEventMainThread checks it for null before
     * sharePopupWindow reads its money value.
     */
    private RedEnvelopeBean mRedEnvelopeBean;
    /**
     * Holds the most recently shown popup; the two close buttons built in sharePopupWindow dismiss
     * whatever this field refers to when they are tapped.
     */
    private PopupWindow popupWindow;

    @Override
    protected Object getLayout() {
        return R.layout.activity_home_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so the bus drops its reference to this activity
        // when the screen is destroyed.
        EventBus.getDefault().register(this);
        setBackground(Color.TRANSPARENT);
        setTitle("");

        // A missing extra yields 0, which initData treats as an error.
        Id = getIntent().getIntExtra("Id", 0);

        // The order of these two entries fixes the chooser positions: position 0 shares with
        // WXTextShare scene 0, position 1 with scene 1.
        chooseList.add(getString(R.string.share_to_we_chat_frends));
        chooseList.add(getString(R.string.share_on_we_chat_circle_of_frends));

    }

    /**
     * Field initializers run during construction, so the list already exists when initView adds to
     * it even though it is declared below.
     */
    private List<String> chooseList = new ArrayList<>();

    @Override
    protected void initData() {
        // Returning here leaves mHomeCollarRedEnvelopeBean null, so later taps on the screen do
        // nothing.
        if (Id == 0) {
            showToast(getString(R.string.error));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", Id);

        request("user_shop/getAdvertis", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject result) {
                LogI("onSucceed: " + result);
                // The response's "data" member must be a JSON object, because getAsJsonObject
                // throws for any other element type.
                mHomeCollarRedEnvelopeBean = mGson.fromJson(result.get("data").getAsJsonObject(), HomeCollarRedEnvelopeBean.class);
                Glide.with(HomeImageActivity.this).load(mHomeCollarRedEnvelopeBean.getLogo_img()).into(ivHeadImg);
                Glide.with(HomeImageActivity.this).load(mHomeCollarRedEnvelopeBean.getImg()).into(ivBackground);
                tvUserName.setText(mHomeCollarRedEnvelopeBean.getShop_name());
                tvUserName.setTextColor(ContextCompat.getColor(HomeImageActivity.this, R.color.colorBlack));
                tvAttention.setText(getString(mHomeCollarRedEnvelopeBean.isIs_follow() ? R.string.followed : R.string.attention));
                // The string concatenation always hands setTitle a String; a null title arrives as
                // the text "null".
                setTitle(mHomeCollarRedEnvelopeBean.getTitle() + "");
                tvTitle.setTextColor(ContextCompat.getColor(HomeImageActivity.this, R.color.colorBlack));
            }

            @Override
            public void onFailed(JsonObject result) {

            }
        });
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
     * Every case reads mHomeCollarRedEnvelopeBean, which is set only after getAdvertis succeeds;
     * until then a tap does nothing.
     */
    public void onViewClicked(View view) {
        if (mHomeCollarRedEnvelopeBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_head_img:
                Intent intent = new Intent(this, BusinessMainActivity.class);
                intent.putExtra("shopId", mHomeCollarRedEnvelopeBean.getShop_id());
                startActivity(intent);
                break;
            case R.id.ll_share_now:
                Map<String, Object> map = new HashMap<>();
                map.put("id", Id);
                request("user_shop/advertisShare", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        LogI("onSuccess:" + result);
                        mRedEnvelopeBean = mGson.fromJson(result.get("data"), RedEnvelopeBean.class);
                        // Registers the WeChat API on first use, so the installed-app check below
                        // has an api object to query.
                        if (BaseApplication.api == null) {
                            BaseApplication.getInstance().regToWx();
                        }
                        // Without the WeChat app the user sees a toast and no chooser, though
                        // mRedEnvelopeBean has already been replaced by the new response.
                        boolean wxAppInstalled = BaseApplication.api.isWXAppInstalled();
                        if (!wxAppInstalled) {
                            showToast(getString(R.string.we_chat_share_error));
                            return;
                        }
                        ChoosePopWindowHelper.popWindow(HomeImageActivity.this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                            @Override
                            public void onSelect(String selectData, int position) {
                                switch (position) {
                                    case 0:
                                        BaseApplication.getInstance().WXTextShare(mHomeCollarRedEnvelopeBean.getTitle(), 0);
                                        break;
                                    case 1:
                                        BaseApplication.getInstance().WXTextShare(mHomeCollarRedEnvelopeBean.getTitle(), 1);
                                        break;
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject result) {

                    }
                });
                break;
            case R.id.tv_attention:
                Map<String, Object> maps = new HashMap<>();
                maps.put("type", 1);
                maps.put("fid", mHomeCollarRedEnvelopeBean.getShop_id());
                request("user_shop/follow", maps, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        // Flips the local flag instead of reading state back from the response.
                        // For example, a shop that is already followed becomes unfollowed and its
                        // label switches to the attention text.
                        mHomeCollarRedEnvelopeBean.setIs_follow(!mHomeCollarRedEnvelopeBean.isIs_follow());
                        tvAttention.setText(getString(mHomeCollarRedEnvelopeBean.isIs_follow() ? R.string.followed : R.string.attention));
                    }

                    @Override
                    public void onFailed(JsonObject result) {

                    }
                });
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(WeiXin event) {
        Log.i("ansen", "收到eventbus请求 type:" + event.getType());
        // Only a share that WeChat reports as done (type 2, errCode 0) shows the success toast and
        // may open the reward popup; a cancelled or failed share and all other types are ignored.
        if (event.getType() == 2 && event.getErrCode() == 0) {
            showToast(getString(R.string.share_success));
            // The reward popup appears only when this screen's advertisShare response flagged it.
            if (mRedEnvelopeBean != null && mRedEnvelopeBean.isShow()) {
                showPopupWindow(sharePopupWindow(), Gravity.CENTER);
            }
        }
    }


    /**
     * Wraps the popup around its content size in both directions.
     */
    private void showPopupWindow(View view, int gravity) {
        showPopupWindow(view, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPopupWindow(View view, int gravity, int width, int height) {
        // Every call builds a new PopupWindow and overwrites the field, so the close buttons act
        // on the latest one.
        popupWindow = new PopupWindow(view, width, height);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);
        //弹窗显示时调暗屏幕，消失后恢复不透明
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The same params object is captured by the dismiss listener, which puts alpha back to 1
        // on it.
        wl.alpha = 0.7f;
        getWindow().setAttributes(wl);
        popupWindow.setOnDismissListener(() -> {
            wl.alpha = 1f;
            getWindow().setAttributes(wl);
        });
    }

    private View sharePopupWindow() {
        // Passing llShareNow only supplies layout parameters; with attachToRoot false, the popup
        // view is not added to the share row.
        View popLayout = getLayoutInflater().inflate(R.layout.popupwindow_share, llShareNow, false);
        TextView tvShareSuccessReward = popLayout.findViewById(R.id.tv_share_success_reward);
        TextView tvShareSuccessRewardTip = popLayout.findViewById(R.id.tv_share_success_reward_tip);
        // Both texts format the same money value from the advertisShare response.
        tvShareSuccessReward.setText(getString(R.string.share_success_reward, mRedEnvelopeBean.getMoney()));
        tvShareSuccessRewardTip.setText(getString(R.string.share_success_reward_tip, mRedEnvelopeBean.getMoney()));
        // The isShowing check makes a second tap after dismissal do nothing.
        popLayout.findViewById(R.id.iv_i_know).setOnClickListener(view -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        popLayout.findViewById(R.id.iv_share_close).setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        return popLayout;
    }

    @Override
    protected void initPlay() {

    }
}
