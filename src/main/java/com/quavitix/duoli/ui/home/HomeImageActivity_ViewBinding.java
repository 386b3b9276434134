/*
 * Connects HomeImageActivity's fields to the views of its layout. The constructor looks up six
 * views by id and stores them in the activity's fields. It also adds click listeners to three of
 * them, the logo, the follow label and the share row, and each listener forwards to onViewClicked.
 * unbind reverses both steps, and it must run at most once.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeImageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call sees null and throws.
   */
  private HomeImageActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity fields have been cleared.
   */
  private View view7eb;

  private View view89b;

  private View view4c1;

  @UiThread
  public HomeImageActivity_ViewBinding(HomeImageActivity target) {
    // The one-argument form searches the activity's whole decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeImageActivity_ViewBinding(final HomeImageActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail if an id is missing from the layout or if the view has
    // another type.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    view7eb = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap does not start two requests
    // or two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onViewClicked'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    view89b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_now, "field 'llShareNow' and method 'onViewClicked'");
    target.llShareNow = Utils.castView(view, R.id.ll_share_now, "field 'llShareNow'", LinearLayout.class);
    view4c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the activity no longer refers to the layout's views.
    target.ivBackground = null;
    target.tvTitle = null;
    target.ivHeadImg = null;
    target.tvUserName = null;
    target.tvAttention = null;
    target.llShareNow = null;

    view7eb.setOnClickListener(null);
    view7eb = null;
    view89b.setOnClickListener(null);
    view89b = null;
    view4c1.setOnClickListener(null);
    view4c1 = null;
  }
}
