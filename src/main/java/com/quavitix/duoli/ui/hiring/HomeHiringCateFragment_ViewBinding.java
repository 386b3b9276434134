/*
 * Binds HomeHiringCateFragment's views from the view the fragment passes in and sends clicks on
 * the "all" entry and the publish button to onViewClicked, which branches on the view id. Unlike
 * the activity binding, there is no decor-view constructor, so a source view must always be given.
 */
package com.quavitix.duoli.ui.hiring;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeHiringCateFragment_ViewBinding implements Unbinder {
  private HomeHiringCateFragment target;

  private View viewTvCateAll;

  private View viewBarMenuRight1;

  public HomeHiringCateFragment_ViewBinding(final HomeHiringCateFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cate_all, "field 'tvCateAll' and method 'onViewClicked'");
    target.tvCateAll = Utils.castView(view, R.id.tv_cate_all, "field 'tvCateAll'", TextView.class);
    viewTvCateAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_menu_right_1, "field 'barMenuRight1' and method 'onViewClicked'");
    target.barMenuRight1 = Utils.castView(view, R.id.bar_menu_right_1, "field 'barMenuRight1'", TextView.class);
    viewBarMenuRight1 = view;
    // Debouncing stops a fast double tap on publish from opening two release screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeHiringCateFragment target = this.target;
    // Because target is cleared first, this check rejects any later call, such as an extra
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCateAll = null;
    target.barMenuRight1 = null;
    target.baseRecyclerView = null;

    // Removing the listeners drops their captured reference to the fragment, so the old views can
    // outlive it without keeping it alive.
    viewTvCateAll.setOnClickListener(null);
    viewTvCateAll = null;
    viewBarMenuRight1.setOnClickListener(null);
    viewBarMenuRight1 = null;
  }
}
