/*
 * Connects the activity's annotated fields to views found by id under a root view, and sends taps
 * on the logo, follow button and share row to onViewClicked through debouncing listeners. The
 * one-argument constructor uses the activity's decor view as the root. unbind clears the fields
 * and the three listeners. It works once; a second call throws IllegalStateException.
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

public class HomeAdvertiseUrlActivity_ViewBinding implements Unbinder {
  private HomeAdvertiseUrlActivity target;

  /**
   * Holds the clickable views so unbind can still remove their listeners after the activity's
   * fields are set to null.
   */
  private View ivHeadImgView;

  private View tvAttentionView;

  private View llShareNowView;

  public HomeAdvertiseUrlActivity_ViewBinding(HomeAdvertiseUrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeAdvertiseUrlActivity_ViewBinding(final HomeAdvertiseUrlActivity target, View source) {
    this.target = target;

    View view;
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looked up as a plain View first, so one reference serves the field, the listener and unbind.
    // The description string names the field and method in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    ivHeadImgView = view;
    // The debouncing listener stops rapid repeated taps from calling onViewClicked more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onViewClicked'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    tvAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_now, "field 'llShareNow' and method 'onViewClicked'");
    target.llShareNow = Utils.castView(view, R.id.ll_share_now, "field 'llShareNow'", LinearLayout.class);
    llShareNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAdurl = Utils.findRequiredViewAsType(source, R.id.tv_adurl, "field 'tvAdurl'", TextView.class);
    target.llAdurl = Utils.findRequiredViewAsType(source, R.id.ll_adurl, "field 'llAdurl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeAdvertiseUrlActivity target = this.target;
    // A null target means unbind has already run, so the target field doubles as the "still bound"
    // flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.tvTitle = null;
    target.ivHeadImg = null;
    target.tvUserName = null;
    target.tvAttention = null;
    target.llShareNow = null;
    target.tvAdurl = null;
    target.llAdurl = null;

    ivHeadImgView.setOnClickListener(null);
    ivHeadImgView = null;
    tvAttentionView.setOnClickListener(null);
    tvAttentionView = null;
    llShareNowView.setOnClickListener(null);
    llShareNowView = null;
  }
}
