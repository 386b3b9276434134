/*
 * Plays a video in full screen from a local "path" extra or a remote "url" extra, and the path
 * takes priority. For a local path the right bar button turns into a red delete button; tapping it
 * returns result 102, which the caller treats as removing the video. The player's static state
 * follows the activity's pause, resume, back and destroy events.
 */
package com.quavitix.duoli.ui.release;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;

public class ReleaseVideoActivity extends BaseActivity {


    @BindView(R.id.bar_menu_right_2)
    TextView barMenuRight2;
    private String path;
    private String url;

    @BindView(R.id.video_player)
    JzvdStd videoPlayer;

    @Override
    protected Object getLayout() {
        return R.layout.activity_release_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        url = getIntent().getStringExtra("url");
        // With neither extra set the screen closes; finish does not stop the rest of initView.
        if (path == null && url == null) {
            showToast(getString(R.string.error));
            finish();
        }
        setTitle("");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initPlay() {
        // A static flag, so it turns off progress saving for every Jzvd player, not just this one.
        Jzvd.SAVE_PROGRESS = false;
        if (path != null) {
            videoPlayer.setUp(path, "", 0);
            barMenuRight2.setTextColor(ColorUtils.getColor(R.color.color_FE2844));
            barMenuRight2.setText(getString(R.string.delete));
            videoPlayer.startVideo();
        } else {
            if (url != null) {
                videoPlayer.setUp(url, "", 0);
                // A remote video starts by itself only when the device is not on mobile data.
                if (!NetworkUtils.isMobileData())
                    videoPlayer.startVideo();
            }
        }
    }

    @OnClick({R.id.bar_menu_right_2})
    public void onViewClicked() {
        // The result is set whichever extra was given, although the button is labelled delete only
        // in path mode.
        setResult(102);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen, before the activity
        // closes.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the current player together with the activity.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all player instances when the screen goes away.
        Jzvd.releaseAllVideos();
    }
}
