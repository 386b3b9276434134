/*
 * Binds the activity's rvvideo and refreshLayout fields to the views with ids rv_video and
 * refreshLayout, and clears them again on unbind.
 */
package com.quavitix.duoli.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeGymnasiumVideoActivity_ViewBinding implements Unbinder {
  private HomeGymnasiumVideoActivity target;

  public HomeGymnasiumVideoActivity_ViewBinding(HomeGymnasiumVideoActivity target) {
    // With no view given, the lookup runs from the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeGymnasiumVideoActivity_ViewBinding(HomeGymnasiumVideoActivity target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, throws at bind time.
    target.rvvideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvvideo'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeGymnasiumVideoActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvvideo = null;
    target.refreshLayout = null;
  }
}
