/*
 * Connects a HomePersonalFragmentCopy to its views: the constructor looks up four required views
 * by id and casts them into the target's fields. It also gives the region row a debouncing click
 * listener that calls onViewClicked. unbind reverses all of this and can run only once.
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

public class HomePersonalFragmentCopy_ViewBinding implements Unbinder {
  private HomePersonalFragmentCopy target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View llChooseAreaView;

  @UiThread
  public HomePersonalFragmentCopy_ViewBinding(final HomePersonalFragmentCopy target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message if the view is missing or of
    // another type.
    target.tvChooseArea = Utils.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'tvChooseArea'", AppCompatTextView.class);
    target.sortBarTitle = Utils.findRequiredViewAsType(source, R.id.sort_bar_title, "field 'sortBarTitle'", TabLayout.class);
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_choose_area, "method 'onViewClicked'");
    llChooseAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePersonalFragmentCopy target = this.target;
    // A second unbind throws, as target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseArea = null;
    target.sortBarTitle = null;
    target.baseRecyclerView = null;
    target.refreshLayout = null;

    llChooseAreaView.setOnClickListener(null);
    llChooseAreaView = null;
  }
}
