/*
 * Assigns four views of HomePersonalFragment from its layout and routes clicks on the area row to
 * onViewClicked. The row is kept here only so unbind can remove its listener. unbind nulls the
 * fragment's fields and can be called only once.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and the area click handler of HomePersonalFragment.
 */
public class HomePersonalFragment_ViewBinding implements Unbinder {
  private HomePersonalFragment target;

  /**
   * Not a field of the fragment; it is held only so unbind can detach the listener.
   */
  private View viewLlChooseArea;

  @UiThread
  public HomePersonalFragment_ViewBinding(final HomePersonalFragment target, View source) {
    this.target = target;

    View view;
    target.tvChooseArea = Utils.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'tvChooseArea'", AppCompatTextView.class);
    target.sortBarTitle = Utils.findRequiredViewAsType(source, R.id.sort_bar_title, "field 'sortBarTitle'", TabLayout.class);
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_area, "method 'onViewClicked'");
    viewLlChooseArea = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its re-enable
    // step, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the handler can check its id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseArea = null;
    target.sortBarTitle = null;
    target.baseRecyclerView = null;
    target.refreshLayout = null;

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // listener.
    viewLlChooseArea.setOnClickListener(null);
    viewLlChooseArea = null;
  }
}
