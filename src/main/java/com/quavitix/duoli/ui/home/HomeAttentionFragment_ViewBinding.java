/*
 * Looks up the fragment's RecyclerView and TabLayout by id in the inflated view and assigns them
 * to its fields. unbind sets them back to null and clears the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.quavitix.duoli.ui.home;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeAttentionFragment_ViewBinding implements Unbinder {
  private HomeAttentionFragment target;

  @UiThread
  public HomeAttentionFragment_ViewBinding(HomeAttentionFragment target, View source) {
    this.target = target;

    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    target.videoClassBarTitle = Utils.findRequiredViewAsType(source, R.id.video_class_bar_title, "field 'videoClassBarTitle'", TabLayout.class);
  }

  @Override
  public void unbind() {
    HomeAttentionFragment target = this.target;
    // Nulling target on the first call makes this binder usable for one unbind only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
    target.videoClassBarTitle = null;
  }
}
