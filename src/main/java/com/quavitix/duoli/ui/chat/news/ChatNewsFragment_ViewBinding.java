/*
 * Butter Knife binding for ChatNewsFragment. The constructor looks up the tab layout and the pager
 * by id in the given view and assigns them to the fragment's fields. unbind clears those fields
 * and drops the stored target.
 */
package com.quavitix.duoli.ui.chat.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class ChatNewsFragment_ViewBinding implements Unbinder {
  private ChatNewsFragment target;

  @UiThread
  public ChatNewsFragment_ViewBinding(ChatNewsFragment target, View source) {
    this.target = target;

    // This lookup fails if the id is missing from the layout or the view has another type.
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatNewsFragment target = this.target;
    // A second call to unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarTitle = null;
    target.vpHome = null;
  }
}
