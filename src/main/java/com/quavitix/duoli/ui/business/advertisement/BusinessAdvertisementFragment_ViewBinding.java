/*
 * Binds the fragment's RecyclerView field: the constructor looks up base_recycler_view in the
 * source view and assigns it to the target, and unbind clears it again.
 */
package com.quavitix.duoli.ui.business.advertisement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class BusinessAdvertisementFragment_ViewBinding implements Unbinder {
  private BusinessAdvertisementFragment target;

  @UiThread
  public BusinessAdvertisementFragment_ViewBinding(BusinessAdvertisementFragment target,
      View source) {
    this.target = target;

    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessAdvertisementFragment target = this.target;
    // Clearing target on the first call makes any second unbind throw instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
  }
}
