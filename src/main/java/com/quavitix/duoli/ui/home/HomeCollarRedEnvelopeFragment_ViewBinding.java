/*
 * Assigns the fragment's RecyclerView from the inflated view by id. unbind nulls that field and
 * the stored target, so calling unbind a second time throws IllegalStateException.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeCollarRedEnvelopeFragment_ViewBinding implements Unbinder {
  private HomeCollarRedEnvelopeFragment target;

  @UiThread
  public HomeCollarRedEnvelopeFragment_ViewBinding(HomeCollarRedEnvelopeFragment target, View source) {
    this.target = target;

    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeCollarRedEnvelopeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes this binder usable for one unbind only.
    this.target = null;

    target.baseRecyclerView = null;
  }
}
