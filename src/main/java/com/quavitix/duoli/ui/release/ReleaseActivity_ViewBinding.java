/*
 * Binds ReleaseActivity's send button and grid to their views by ID and routes taps on the send
 * button to onViewClicked; unbind clears both fields and the listener.
 */
package com.quavitix.duoli.ui.release;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class ReleaseActivity_ViewBinding implements Unbinder {
  private ReleaseActivity target;

  private View barMenuRight2View;

  public ReleaseActivity_ViewBinding(ReleaseActivity target) {
    // Uses the window's decor view as the root that the IDs are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  public ReleaseActivity_ViewBinding(final ReleaseActivity target, View source) {
    this.target = target;

    View view;
    target.barMenuRight2 = Utils.castView(view = Utils.findRequiredView(source, R.id.bar_menu_right_2, "field 'barMenuRight2' and method 'onViewClicked'"), R.id.bar_menu_right_2, "field 'barMenuRight2'", TextView.class);
    barMenuRight2View = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReleaseActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barMenuRight2 = null;
    target.baseRecyclerView = null;

    // Removing the listener keeps the button from calling into the unbound activity.
    barMenuRight2View.setOnClickListener(null);
    barMenuRight2View = null;
  }
}
