/*
 * Looks up the TabLayout and ViewPager of BusinessTestActivity under a given root and assigns them
 * to its package-private fields; unbind nulls them and throws if called twice.
 */
package com.quavitix.duoli.ui.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class BusinessTestActivity_ViewBinding implements Unbinder {
  private BusinessTestActivity target;

  @UiThread
  public BusinessTestActivity_ViewBinding(BusinessTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessTestActivity_ViewBinding(BusinessTestActivity target, View source) {
    this.target = target;

    // Both ids are required: a missing id or a different view type throws here, before initView
    // can use the fields.
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarTitle = null;
    target.vpHome = null;
  }
}
