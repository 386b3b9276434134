/*
 * Connects HomeAdvertiseImgActivity to its layout by looking up six views by id under a root view,
 * which defaults to the window's decor view. Three of them get debouncing click listeners that all
 * forward to the same onViewClicked, which then switches on the view id. Those three views are
 * also kept in fields so that unbind can remove their listeners. unbind clears the activity's view
 * fields and may run only once.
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

public class HomeAdvertiseImgActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private HomeAdvertiseImgActivity target;

  private View view7f09014b;

  private View view7f0904c8;

  private View view7f0901b7;

  public HomeAdvertiseImgActivity_ViewBinding(HomeAdvertiseImgActivity target) {
    // Searching from the decor view covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public HomeAdvertiseImgActivity_ViewBinding(final HomeAdvertiseImgActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, so the layout must contain
    // every one of these views.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    view7f09014b = view;
    // The debouncing listener drops a rapid repeat click, so a quick double tap triggers
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onViewClicked'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    view7f0904c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_now, "field 'llShareNow' and method 'onViewClicked'");
    target.llShareNow = Utils.castView(view, R.id.ll_share_now, "field 'llShareNow'", LinearLayout.class);
    view7f0901b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeAdvertiseImgActivity target = this.target;
    // Throws on a second call, because the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.tvTitle = null;
    target.ivHeadImg = null;
    target.tvUserName = null;
    target.tvAttention = null;
    target.llShareNow = null;

    // Clearing the listeners means the views no longer hold the click callbacks that reference the
    // activity.
    view7f09014b.setOnClickListener(null);
    view7f09014b = null;
    view7f0904c8.setOnClickListener(null);
    view7f0904c8 = null;
    view7f0901b7.setOnClickListener(null);
    view7f0901b7 = null;
  }
}
