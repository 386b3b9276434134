/*
 * Assigns twelve views of HomeVideoActivity to its fields and attaches one click handler,
 * onViewClicked(View), to nine views, so the activity tells the clicks apart by the view passed
 * in. Four views are both fields and click targets, and five are click targets only. Each click
 * target is also kept in a private field here, which is what unbind uses to remove the listeners
 * after nulling the activity's fields. unbind can run only once.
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

/**
 * Binds HomeVideoActivity's views and routes the clicks of its action views to onViewClicked(View).
 */
public class HomeVideoActivity_ViewBinding implements Unbinder {
  private HomeVideoActivity target;

  /**
   * The nine click targets, in the order they are bound. Each one is set in the constructor and
   * cleared in unbind.
   */
  private View viewIvHeadImg;
  private View viewTvAttention;
  private View viewTvToUse;
  private View viewTvOnClickShare;
  private View viewLlAwesomes;
  private View viewLlComments;
  private View viewLlShareNow;
  private View viewTvGoGym;
  private View viewTvComment;

  public HomeVideoActivity_ViewBinding(HomeVideoActivity target) {
    // Uses the window's decor view as the root, so any view of the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public HomeVideoActivity_ViewBinding(final HomeVideoActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if video_player is missing or is not a MyVideoPlayer.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", MyVideoPlayer.class);
    // The view is fetched once as a plain View for the listener, then cast for the field. A wrong
    // type throws, with the quoted description in the message.
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    viewIvHeadImg = view;
    // Debounced: after one click, further clicks are ignored until the main thread re-enables
    // them, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onViewClicked'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    viewTvAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tv_likes, "field 'tvLikes'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'tvComments'", TextView.class);
    // llCoupon, tvAmount and tvFullReduction are bound as fields only; none of them gets a
    // listener here.
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvFullReduction = Utils.findRequiredViewAsType(source, R.id.tv_full_reduction, "field 'tvFullReduction'", TextView.class);
    // tv_to_use is both a field and a click target, like iv_head_img and tv_attention above.
    view = Utils.findRequiredView(source, R.id.tv_to_use, "field 'tvToUse' and method 'onViewClicked'");
    target.tvToUse = Utils.castView(view, R.id.tv_to_use, "field 'tvToUse'", TextView.class);
    viewTvToUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_on_click_share, "field 'tvOnClickShare' and method 'onViewClicked'");
    target.tvOnClickShare = Utils.castView(view, R.id.tv_on_click_share, "field 'tvOnClickShare'", TextView.class);
    viewTvOnClickShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener and no activity field: the activity sees this view only as the argument of
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_awesomes, "method 'onViewClicked'");
    viewLlAwesomes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_comments, like ll_awesomes, is a click target only.
    view = Utils.findRequiredView(source, R.id.ll_comments, "method 'onViewClicked'");
    viewLlComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_now, "method 'onViewClicked'");
    viewLlShareNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_go_gym and tv_comment below are also click targets only, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_go_gym, "method 'onViewClicked'");
    viewTvGoGym = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onViewClicked'");
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeVideoActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twelve activity fields, so they no longer point at the old views.
    target.videoPlayer = null;
    target.ivHeadImg = null;
    target.tvUserName = null;
    target.tvAttention = null;
    target.tvTitle = null;
    target.tvLikes = null;
    target.tvComments = null;
    target.llCoupon = null;
    target.tvAmount = null;
    target.tvFullReduction = null;
    target.tvToUse = null;
    target.tvOnClickShare = null;

    // Removing each listener drops that view's reference to the activity held by its anonymous
    // listener, and the kept view is then released.
    viewIvHeadImg.setOnClickListener(null);
    viewIvHeadImg = null;
    viewTvAttention.setOnClickListener(null);
    viewTvAttention = null;
    viewTvToUse.setOnClickListener(null);
    viewTvToUse = null;
    viewTvOnClickShare.setOnClickListener(null);
    viewTvOnClickShare = null;
    viewLlAwesomes.setOnClickListener(null);
    viewLlAwesomes = null;
    viewLlComments.setOnClickListener(null);
    viewLlComments = null;
    viewLlShareNow.setOnClickListener(null);
    viewLlShareNow = null;
    viewTvGoGym.setOnClickListener(null);
    viewTvGoGym = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
  }
}
