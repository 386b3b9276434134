/*
 * Full-screen player for a single video URL. In initPlay the player is set up and started only
 * when the device is off mobile data. Back presses and pausing go through Jzvd's static calls,
 * which act on the player that is currently playing.
 */
package com.quavitix.duoli.ui.web;

import android.os.Bundle;

import com.blankj.utilcode.util.NetworkUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.video.MyVideoPlayer;

import cn.jzvd.Jzvd;

/**
 * Plays the video of the "url" extra, as ReleaseVideoActivity plays a remote one.
 */
public class WebVideoActivity extends BaseActivity {

    MyVideoPlayer videoPlayer;

    @Override
    protected Object getLayout() {
        return R.layout.activity_web_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoPlayer = findViewById(R.id.video_player);
        setTitle("");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPlay() {
        // Going through MyVideoPlayer, the URL is replaced by the cache proxy's URL before
        // playback.
        videoPlayer.setUp(getIntent().getStringExtra("url"), "", 0);
        // On mobile data the video is set up but waits for the user to press play.
        if (!NetworkUtils.isMobileData())
            videoPlayer.startVideo();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when it used the press itself, for example to leave full
        // screen, and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every Jzvd player is released when the activity leaves the foreground, so the video does
        // not keep playing behind another screen.
        Jzvd.releaseAllVideos();
    }
}
