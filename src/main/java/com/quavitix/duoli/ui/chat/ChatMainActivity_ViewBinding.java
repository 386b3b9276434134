/*
 * Binds the bomNav field of ChatMainActivity to the R.id.bomNav view and clears it again on
 * unbind.
 */
package com.quavitix.duoli.ui.chat;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class ChatMainActivity_ViewBinding implements Unbinder {
  private ChatMainActivity target;

  public ChatMainActivity_ViewBinding(ChatMainActivity target) {
    // With no source view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChatMainActivity_ViewBinding(ChatMainActivity target, View source) {
    this.target = target;

    target.bomNav = Utils.findRequiredViewAsType(source, R.id.bomNav, "field 'bomNav'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    ChatMainActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bomNav = null;
  }
}
