/*
 * ButterKnife binding for ReleaseVideoActivity that fills its barMenuRight2 and videoPlayer fields
 * from a root view and undoes this in unbind(). The constructor must run before those fields are
 * used, and unbind() may run only once.
 */
package com.quavitix.duoli.ui.release;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.quavitix.duoli.R;

/**
 * Binds ReleaseVideoActivity's delete button and player, and routes the button's clicks to
 * onViewClicked().
 */
public class ReleaseVideoActivity_ViewBinding implements Unbinder {
  private ReleaseVideoActivity target;

  /**
   * Kept so that unbind() can take the click listener off the button after the target is released.
   */
  private View viewBarMenuRight2;

  public ReleaseVideoActivity_ViewBinding(ReleaseVideoActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ReleaseVideoActivity_ViewBinding(final ReleaseVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.bar_menu_right_2, "field 'barMenuRight2' and method 'onViewClicked'");
    target.barMenuRight2 = Utils.castView(view, R.id.bar_menu_right_2, "field 'barMenuRight2'", TextView.class);
    viewBarMenuRight2 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so onViewClicked() is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    ReleaseVideoActivity target = this.target;
    // A second unbind() fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barMenuRight2 = null;
    target.videoPlayer = null;

    viewBarMenuRight2.setOnClickListener(null);
    viewBarMenuRight2 = null;
  }
}
