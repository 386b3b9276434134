/*
 * Binds the video fragment's RecyclerView: the constructor finds base_recycler_view in the source
 * view and stores it on the target, and unbind sets it back to null.
 */
package com.quavitix.duoli.ui.business.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class BusinessVideoFragment_ViewBinding implements Unbinder {
  private BusinessVideoFragment target;

  @UiThread
  public BusinessVideoFragment_ViewBinding(BusinessVideoFragment target, View source) {
    this.target = target;

    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessVideoFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
  }
}
