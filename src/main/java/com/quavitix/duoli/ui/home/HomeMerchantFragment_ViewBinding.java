/*
 * Looks up the fragment's three views by id in the given view and assigns them to its fields. It
 * also routes clicks on the area row and the search icon to onViewClicked through debounced
 * listeners. unbind reverses all of this.
 */
package com.quavitix.duoli.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeMerchantFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, so a second unbind throws.
   */
  private HomeMerchantFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewChooseArea;

  private View viewSearch;

  /**
   * @param target Target class for view binding.
   * @param source View in which the bound views are looked up.
   */
  public HomeMerchantFragment_ViewBinding(final HomeMerchantFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the id is missing or has the
    // wrong view type.
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    target.tvChooseArea = Utils.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'tvChooseArea'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_area, "method 'onViewClicked'");
    viewChooseArea = view;
    // A DebouncingOnClickListener drops a second click arriving before the first has been handled,
    // so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeMerchantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
    target.tvChooseArea = null;
    target.etSearch = null;

    // Removing the listeners stops these views from holding onto the fragment after unbind.
    viewChooseArea.setOnClickListener(null);
    viewChooseArea = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
