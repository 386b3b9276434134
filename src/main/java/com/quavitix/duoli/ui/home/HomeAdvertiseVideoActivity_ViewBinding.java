/*
 * Links HomeAdvertiseVideoActivity's view fields to views in its layout and routes clicks on the
 * head image, follow button and share row to onViewClicked. The one-argument constructor searches
 * the whole window through its decor view. Each lookup is required: a missing view, or one of the
 * wrong type, throws with the description string that names the field. Each click goes through
 * DebouncingOnClickListener, which drops rapid repeat clicks. The clickable views are kept so
 * unbind can detach their listeners and clear the activity's fields.
 */
package com.quavitix.duoli.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.video.MyVideoPlayer;

public class HomeAdvertiseVideoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private HomeAdvertiseVideoActivity target;

    private View viewIvHeadImg;
    private View viewTvAttention;
    private View viewLlShareNow;

    public HomeAdvertiseVideoActivity_ViewBinding(HomeAdvertiseVideoActivity target) {
        // The decor view is the window root, so any view in the activity's content can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public HomeAdvertiseVideoActivity_ViewBinding(HomeAdvertiseVideoActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception message if R.id.iv_head_img is missing;
        // castView then checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
        target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
        viewIvHeadImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Display-only views are found and cast in one step, with no click handler.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onViewClicked'");
        target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        viewTvAttention = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share_now, "field 'llShareNow' and method 'onViewClicked'");
        target.llShareNow = Utils.castView(view, R.id.ll_share_now, "field 'llShareNow'", LinearLayout.class);
        viewLlShareNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", MyVideoPlayer.class);
    }

    @Override
    public void unbind() {
        HomeAdvertiseVideoActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHeadImg = null;
        target.tvUserName = null;
        target.tvAttention = null;
        target.llShareNow = null;
        target.tvContent = null;
        target.videoPlayer = null;

        // Removing the listeners drops the anonymous classes that capture target, so these views
        // no longer reference the activity.
        viewIvHeadImg.setOnClickListener(null);
        viewIvHeadImg = null;
        viewTvAttention.setOnClickListener(null);
        viewTvAttention = null;
        viewLlShareNow.setOnClickListener(null);
        viewLlShareNow = null;
    }
}
