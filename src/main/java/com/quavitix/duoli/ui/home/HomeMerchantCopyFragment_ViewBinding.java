/*
 * Connects the fragment's baseRecyclerView field to the base_recycler_view view of its layout.
 * unbind sets the field back to null and throws if it runs a second time.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeMerchantCopyFragment_ViewBinding implements Unbinder {
  private HomeMerchantCopyFragment target;

  @UiThread
  public HomeMerchantCopyFragment_ViewBinding(HomeMerchantCopyFragment target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id or if that view is not a RecyclerView.
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMerchantCopyFragment target = this.target;
    // Because target is cleared just below, a repeated unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
  }
}
