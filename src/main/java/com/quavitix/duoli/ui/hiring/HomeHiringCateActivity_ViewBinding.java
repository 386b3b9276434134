/*
 * Binds HomeHiringCateActivity's views by id and sends clicks on the "all" entry and the publish
 * button to its onViewClicked, which tells them apart by view id. The one-argument constructor
 * looks the views up under the activity window's decor view. unbind undoes all of this and may run
 * only once.
 */
package com.quavitix.duoli.ui.hiring;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class HomeHiringCateActivity_ViewBinding implements Unbinder {
  private HomeHiringCateActivity target;

  private View viewTvCateAll;

  private View viewBarMenuRight1;

  public HomeHiringCateActivity_ViewBinding(HomeHiringCateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeHiringCateActivity_ViewBinding(final HomeHiringCateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id. A renamed view in
    // activity_hiring_cate therefore breaks here rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_cate_all, "field 'tvCateAll' and method 'onViewClicked'");
    target.tvCateAll = Utils.castView(view, R.id.tv_cate_all, "field 'tvCateAll'", TextView.class);
    viewTvCateAll = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_menu_right_1, "field 'barMenuRight1' and method 'onViewClicked'");
    target.barMenuRight1 = Utils.castView(view, R.id.bar_menu_right_1, "field 'barMenuRight1'", TextView.class);
    viewBarMenuRight1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeHiringCateActivity target = this.target;
    // target is nulled on the next line, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCateAll = null;
    target.barMenuRight1 = null;
    target.baseRecyclerView = null;

    // The listeners capture target, so removing them stops the views from holding the activity
    // after unbinding.
    viewTvCateAll.setOnClickListener(null);
    viewTvCateAll = null;
    viewBarMenuRight1.setOnClickListener(null);
    viewBarMenuRight1 = null;
  }
}
