/*
 * Connects the activity's baseRecyclerView field to the view with id base_recycler_view, and
 * clears that field again when unbind is called.
 */
package com.quavitix.duoli.ui.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class NewsNewsActivity_ViewBinding implements Unbinder {
  private NewsNewsActivity target;

  public NewsNewsActivity_ViewBinding(NewsNewsActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public NewsNewsActivity_ViewBinding(NewsNewsActivity target, View source) {
    this.target = target;

    // The lookup is required: a missing view or a view of another type makes binding fail.
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewsNewsActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecyclerView = null;
  }
}
