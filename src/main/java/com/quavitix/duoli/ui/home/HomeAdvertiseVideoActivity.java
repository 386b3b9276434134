/*
 * Shows one promoted video, looked up by the integer "videoId" intent extra, with its shop header,
 * a follow button, a text body and a looping player. initView reads and checks the id. initData
 * posts it to "user_shop/getNewAdvertis", and on success fills mHomeVideoBean, populates the
 * views, starts playback and starts a one-second handler loop that restarts the player whenever it
 * stops. onViewClicked reads that bean to open the shop, toggle following, or share to WeChat, so
 * it does nothing before the load succeeds. The lifecycle overrides pause and resume the player
 * with the activity, and onDestroy releases the player and stops the loop.
 */
package com.quavitix.duoli.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.HomeVideoBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.video.MyVideoPlayer;
import com.quavitix.duoli.utils.ChoosePopWindowHelper;
import com.quavitix.duoli.utils.OnProductPopLinster;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广视频详情
 */

public class HomeAdvertiseVideoActivity extends BaseActivity {
    /**
     * Assigned by HomeAdvertiseVideoActivity_ViewBinding when ButterKnife.bind runs in onCreate,
     * and set back to null by its unbind.
     */
    ImageView ivHeadImg;
    TextView tvUserName;
    TextView tvAttention;
    LinearLayout llShareNow;
    TextView tvContent;
    MyVideoPlayer videoPlayer;

    private HomeVideoCommentAdapter mHomeVideoCommentAdapter;
    private ArrayList<MultiItemEntity> mMultiItemEntityArrayList = new ArrayList<>();
    private PopupWindow mCommentPopupWindow;
    /**
     * Holds the ad from the last successful load and stays null until then, which is why
     * onViewClicked checks it before any branch reads it.
     */
    private HomeVideoBean mHomeVideoBean;
    /**
     * 视频ID
     */
    private int videoId;
    /**
     * Labels for the share chooser popup; the selected position maps to a share scene, 0 for the
     * first entry and 1 for any other.
     */
    private List<String> chooseList = new ArrayList<String>() {{
        add(StringUtils.getString(R.string.share_to_we_chat_frends));
        add(StringUtils.getString(R.string.share_on_we_chat_circle_of_frends));
    }};

    /**
     * Only created in the load callback, so it stays null if the request fails; onDestroy checks
     * for null before clearing it.
     */
    private Handler videoHandler;
    // 每秒检查一次播放状态，停止（未开始、播放完成、出错）时重新播放
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null) {
                Log.i("-=-=---=-=-=-=", "run: STATE" + videoPlayer.state);
                // Only these three states trigger a restart, so other states such as paused or
                // preparing are left alone; a finished video therefore starts again within about a
                // second.
                if (videoPlayer.state == Jzvd.STATE_AUTO_COMPLETE || videoPlayer.state == Jzvd.STATE_NORMAL || videoPlayer.state == Jzvd.STATE_ERROR) {
                    videoPlayer.startVideo();
                }
            }
            // Reposts itself on every run, even while videoPlayer is null, so the loop continues
            // until onDestroy clears the handler's queue.
            videoHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected Object getLayout() {
        return R.layout.activity_advertise_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackground(Color.TRANSPARENT);
        setTitle("");
        // A missing extra defaults to 0, which is treated as an invalid id.
        videoId = getIntent().getIntExtra("videoId", 0);
        if (videoId == 0) {
            showToast(getString(R.string.error));
            finish();
        }
        // Turning off Jzvd's progress saving makes each setUp start from the beginning instead of
        // a remembered position.
        Jzvd.SAVE_PROGRESS = false;
    }

    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", videoId);
        // Only the success path changes the screen; on failure the views keep their layout
        // defaults and the replay loop never starts.
        request("user_shop/getNewAdvertis", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                LogI("onSucceed: " + jsonObject);
                // Expects "data" to be a JSON object; a missing or non-object member throws here,
                // before any view is filled.
                mHomeVideoBean = mGson.fromJson(jsonObject.get("data")
                        .getAsJsonObject(), HomeVideoBean.class);
                setTitle("" + mHomeVideoBean.getTitle());
                // Same colour pair as the follow toggle in onViewClicked: gray background with
                // dark text when following, red background with white text otherwise.
                if (mHomeVideoBean.isIs_follow()) {
                    tvAttention.setText("已关注");
                    tvAttention.setTextColor(getResources().getColor(R.color.color_333333));
                    tvAttention.setBackground(getResources().getDrawable(R.drawable.gray_dcdcdc_30_corners_background));
                } else {
                    tvAttention.setText("关注");
                    tvAttention.setTextColor(getResources().getColor(R.color.white));
                    tvAttention.setBackground(getResources().getDrawable(R.drawable.red_fe2844_30_corners_background));
                }
                Glide.with(HomeAdvertiseVideoActivity.this).load(mHomeVideoBean.getLogo_img()).into(ivHeadImg);
                tvUserName.setText(mHomeVideoBean.getShop_name());
                tvContent.setText(mHomeVideoBean.getContent());
                // Screen mode 0 with an empty title; the cover image is shown in thumbImageView
                // until frames arrive.
                videoPlayer.setUp(mHomeVideoBean.getVideo(), "", 0);
                videoPlayer.startVideo();
                videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
                Glide.with(HomeAdvertiseVideoActivity.this).load(mHomeVideoBean.getImg())
                        .into(videoPlayer.thumbImageView);
                // The watchdog starts only after setUp, so every startVideo it issues has a source
                // to play.
                videoHandler = new Handler();
                videoHandler.post(runnable);
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate attaches to the layout that has been set by then; the views
        // are null before this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it used the key itself, for example to leave
        // fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current Jzvd video while the activity is hidden; onResume resumes it.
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
        // Releasing first and then clearing the handler stops the watchdog from calling startVideo
        // on a released player.
        JzvdStd.releaseAllVideos();
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClicked(View view) {
        // Before the ad has loaded there is no shop to open or follow and nothing to share.
        if (mHomeVideoBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_head_img:
                Intent intent1 = new Intent(this, BusinessMainActivity.class);
                intent1.putExtra("shopId", mHomeVideoBean.getShop_id());
                startActivity(intent1);
                break;
            case R.id.tv_attention:
                // The same request is sent whether following or not; type 1 with fid set to the
                // shop id.
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                map.put("fid", mHomeVideoBean.getShop_id());
                request("user_shop/follow", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject jsonObject) {
                        // The flag is flipped locally rather than read from the response, e.g.
                        // is_follow false becomes true and the label changes to followed with the
                        // gray style.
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
                    public void onFailed(JsonObject jsonObject) {

                    }
                });
                break;
            case R.id.ll_share_now:
                // Registers the WeChat API on first use; isWXAppInstalled below relies on api
                // being set by this call.
                if (BaseApplication.api == null) {
                    BaseApplication.getInstance().regToWx();
                }
                if (!BaseApplication.api.isWXAppInstalled()) {
                    showToast(getString(R.string.we_chat_share_error));
                    return;
                }
                ChoosePopWindowHelper.popWindow(this, Gravity.BOTTOM, chooseList, new OnProductPopLinster() {
                    @Override
                    public void onSelect(String chooseStr, int position) {
                        // Checked again inside the selection because WeChat may be removed while
                        // the chooser is open.
                        if (BaseApplication.api == null) {
                            BaseApplication.getInstance().regToWx();
                        }
                        if (!BaseApplication.api.isWXAppInstalled()) {
                            showToast(getString(R.string.we_chat_share_error));
                            return;
                        }
                        // The cover image is needed as the shared picture or link thumbnail, so an
                        // empty URL stops the share.
                        if (TextUtils.isEmpty(mHomeVideoBean.getImg())) {
                            showToast("null url");
                            return;
                        }
                        // Loads the cover as a Bitmap with memory and disk caching off, so each
                        // share downloads it again.
                        Glide.with(HomeAdvertiseVideoActivity.this)
                                .asBitmap()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .load(mHomeVideoBean.getImg())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // Type 1 shares the bitmap as an image; type 2 shares
                                        // getRediret as a link with the title, content and bitmap
                                        // as thumbnail; any other type shares nothing but still
                                        // logs.
                                        if (mHomeVideoBean.getType() == 1) {
                                            BaseApplication.getInstance()
                                                    .WXImageShare(resource, position == 0 ? 0 : 1);
                                        } else if (mHomeVideoBean.getType() == 2) {
                                            BaseApplication.getInstance()
                                                    .WXUrlShare(mHomeVideoBean.getRediret(),
                                                            mHomeVideoBean.getTitle(),
                                                            mHomeVideoBean.getContent(), resource, position == 0 ? 0 : 1);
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
                        // Runs whenever the chooser closes.
                        Log.i("share1", "分享跳转失败 ");
                    }
                });
                break;
            default:
                break;
        }
    }

    private PopupWindow popupWindow;

    private PopupWindow showPopupWindow(View view, int gravity) {
        return showPopupWindow(view, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示popupWindow弹窗函数
     *
     * @param view    弹窗的布局
     * @param gravity 显示的位置
     * @param width   弹窗的宽度
     * @param height  弹窗的高度
     */
    private PopupWindow showPopupWindow(View view, int gravity, int width, int height) {
        popupWindow = new PopupWindow(view, width, height);
        //设置touch和focus
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //设置透明的背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //显示
        popupWindow.showAtLocation(getWindow().getDecorView(), gravity, 0, 0);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // 0.0-1.0
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        //设置消失的监听接口
        popupWindow.setOnDismissListener(() -> {
            attributes.alpha = 1.0f;
            getWindow().setAttributes(attributes);
        });
        //返回当前窗口对象
        return popupWindow;
    }

    /**
     * 分享提示popupWindow
     */
    private View sharePopupWindow() {
        View inflate = getLayoutInflater().inflate(R.layout.popupwindow_share,
                llShareNow, false);
        inflate.findViewById(R.id.iv_i_know).setOnClickListener(v -> {
            showToast(getString(R.string.share_success));
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.iv_share_close).setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        return inflate;
    }
}
