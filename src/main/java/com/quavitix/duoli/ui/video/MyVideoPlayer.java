package com.quavitix.duoli.ui.video;

import android.content.Context;
import android.util.AttributeSet;

import com.quavitix.duoli.application.BaseApplication;

import cn.jzvd.JzvdStd;

/**
 * The feed's video player: plays each URL through the app's video cache, so a video seen once
 * plays from its cached file.
 */
public class MyVideoPlayer extends JzvdStd {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(BaseApplication.getProxy(getContext()).getProxyUrl(url), title, screen);
    }
}
