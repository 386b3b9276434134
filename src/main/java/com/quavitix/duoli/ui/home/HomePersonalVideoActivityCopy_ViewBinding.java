/*
 * Assigns the video list and the refresh layout of HomePersonalVideoActivityCopy to its fields.
 * The one-argument constructor searches the activity's whole window, and unbind clears both fields
 * once.
 */
package com.quavitix.duoli.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the activity's video list and refresh layout (layout activity_home_personal_video).
 */
public class HomePersonalVideoActivityCopy_ViewBinding implements Unbinder {
  private HomePersonalVideoActivityCopy target;

  public HomePersonalVideoActivityCopy_ViewBinding(HomePersonalVideoActivityCopy target) {
    // The decor view is the root of the activity's window, so any view set through setContentView
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public HomePersonalVideoActivityCopy_ViewBinding(HomePersonalVideoActivityCopy target, View source) {
    this.target = target;

    // Throws if rv_video is missing from the layout or is not a RecyclerView.
    target.rvvideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvvideo'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomePersonalVideoActivityCopy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    this.target = null;

    target.rvvideo = null;
    target.refreshLayout = null;
  }
}
