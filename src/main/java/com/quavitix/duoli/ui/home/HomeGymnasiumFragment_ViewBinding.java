/*
 * Connects HomeGymnasiumFragment's four view fields to views looked up by id in the inflated
 * layout, and sends clicks on the area row and the search icon to onViewClicked. The constructor
 * does every lookup and fails if a required view is absent. unbind clears the fields and listeners
 * and can run only once; a second call throws.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;
import com.stx.xhb.xbanner.XBanner;

public class HomeGymnasiumFragment_ViewBinding implements Unbinder {
  private HomeGymnasiumFragment target;

  /**
   * Views that hold click listeners, kept so unbind can remove them.
   */
  private View view7f090161;

  private View view7f090199;

  @UiThread
  public HomeGymnasiumFragment_ViewBinding(final HomeGymnasiumFragment target, View source) {
    this.target = target;

    View view;
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    target.tvChooseArea = Utils.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'tvChooseArea'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", XBanner.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_area, "method 'onViewClicked'");
    view7f090199 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    view7f090161 = view;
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
    HomeGymnasiumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
    target.tvChooseArea = null;
    target.etSearch = null;
    target.banner = null;

    // Removing the listeners drops the references to the fragment that the anonymous listeners
    // hold.
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
  }
}
