/*
 * Connects HomeCopyFragment's two @BindView fields to views found in a layout, and clears them
 * again on unbind.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeCopyFragment_ViewBinding implements Unbinder {
  private HomeCopyFragment target;

  @UiThread
  public HomeCopyFragment_ViewBinding(HomeCopyFragment target, View source) {
    this.target = target;

    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCopyFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarTitle = null;
    target.vpHome = null;
  }
}
